package app.main.shared.core.common.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.ThemeUtils;

import com.costar.android.starnetmobileplus.R;

/**
 * A dimmed full-screen layer with a message, a progress and a cancel button. It takes every touch
 * so the screen below can't be used while it shows.
 */
public final class LoadingOverlay extends RelativeLayout {
    private final SparseArray<View> viewCache = new SparseArray<>();

    public LoadingOverlay(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_loading_overlay, this, true);
        setBackgroundColor(ThemeUtils.INSTANCE.getAttrColor(context, R.attr.RC_blackDim65));
        setClickable(true);
    }

    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void setListener(View.OnClickListener listener) {
        findCachedViewById(R.id.loadingCancelButton).setOnClickListener(listener);
    }

    public void setMessage(String message) {
        ((AppCompatTextView) findCachedViewById(R.id.loadingMessageText)).setText(message);
    }
}
