/*
 * Handles a tap on one button of an IoT site row. Action 0 goes to the self-guard handler, and
 * every other action is passed to a SiteClickListener built from the same values.
 */
package app.list.ui;

import android.view.View;

import app.data.site.DeviceTarget;

/**
 * A button of an IoT site row: 0 self-guard, 1 to 5 as on a normal row (SiteClickListener).
 */
public final class IotSiteClickListener implements View.OnClickListener {
    public final int action;
    public final SiteListAdapter.IotSiteViewHolder holder;
    public final DeviceTarget target;
    private final SiteClickListener siteAction;

    public IotSiteClickListener(int action, SiteListAdapter.IotSiteViewHolder holder, DeviceTarget target) {
        this.action = action;
        this.holder = holder;
        this.target = target;
        this.siteAction = new SiteClickListener(action, holder, target);
    }

    @Override
    public void onClick(View view) {
        if (action != 0) {
            siteAction.onClick(view);
            return;
        }
        // A null adapter drops the tap. The index passed on is the site's place in adapter.sites.
        SiteListAdapter adapter = SiteClickListener.adapterOf(holder);
        if (adapter != null) {
            adapter.listener.onSelfGuardClicked(adapter.sites.indexOf(target));
        }
    }
}
