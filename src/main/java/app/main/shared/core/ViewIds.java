package app.main.shared.core;

import com.costar.android.starnetmobileplus.R;

/**
 * Ids of the views that shared code looks up.
 */
public final class ViewIds {
    public static final int loadingCancelButton = R.id.loadingCancelButton;

    private ViewIds() {
    }
}
