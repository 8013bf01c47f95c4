package app.detail.push;

import android.widget.Toast;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.rasmobile.main.detail.SiteDetailActivity;

import app.api.PushApi;
import app.data.site.DeviceRepository;
import app.data.site.DeviceTarget;

/**
 * Handles the server reply to turning push on. The flag changes only when success is true and
 * resultCode is 0 or more.
 */
public final class PushOnResponseListener implements PushApi.PushResponseListener {
    public final SiteDetailActivity activity;

    public PushOnResponseListener(SiteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPushResponse(boolean success, final int resultCode, final String detail, String notiId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (success) {
                    if (resultCode >= 0) {
                        DeviceTarget target = activity.target;
                        target.pushEnabled = !target.pushEnabled;
                        DeviceRepository.instance.update(target);
                        DeviceRepository.instance.flush();
                        activity.updatePushUi(activity.target.pushEnabled);
                    } else {
                        // A negative resultCode with success shows the failure text, a space, then
                        // the detail, for example "<fail text> abc".
                        Toast.makeText(activity, activity.getString(R.string.RS_PUSH_ON_FAIL) + " " + detail,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.RS_PUSH_ON_FAIL),
                            Toast.LENGTH_LONG).show();
                }
                // Progress is cleared on every path, including both failure toasts.
                activity.setProgress(false);
            }
        });
    }
}
