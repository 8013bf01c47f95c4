package app.list.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.site.DeviceTarget;

/**
 * A button of a site row. Hands the action to the adapter's listener with the site's index in the
 * adapter's full list, so the index stays right while a filter is on. Actions: 0 connect, 1 live,
 * 2 play, 3 favorite, 4 detail, 5 the row itself, which acts as its main button.
 */
public final class SiteClickListener implements View.OnClickListener {
    public final int action;
    public final RecyclerView.ViewHolder holder;
    public final DeviceTarget target;

    public SiteClickListener(int action, SiteListAdapter.SiteViewHolder holder, DeviceTarget target) {
        this(action, (RecyclerView.ViewHolder) holder, target);
    }

    SiteClickListener(int action, RecyclerView.ViewHolder holder, DeviceTarget target) {
        this.action = action;
        this.holder = holder;
        this.target = target;
    }

    static SiteListAdapter adapterOf(RecyclerView.ViewHolder holder) {
        return (SiteListAdapter) holder.getBindingAdapter();
    }

    @Override
    public void onClick(View view) {
        SiteListAdapter adapter = adapterOf(holder);
        if (adapter == null) {
            return;
        }
        int index = adapter.sites.indexOf(target);
        SiteListAdapter.SiteActionListener listener = adapter.listener;
        switch (action) {
            case 0:
                listener.onConnectClicked(index);
                break;
            case 1:
                listener.onLiveToggled(index, true);
                break;
            case 2:
                listener.onPlayToggled(index, true);
                break;
            case 3:
                listener.onFavoriteClicked(index, !target.favorite);
                break;
            case 4:
                listener.onDetailClicked(index);
                break;
            case 5:
                if (target.type == 900) {
                    listener.onConnectClicked(index);
                } else {
                    listener.onLiveToggled(index, true);
                }
                break;
        }
    }
}
