package app.detail.push;

import android.app.Activity;
import android.widget.Toast;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.rasmobile.main.detail.SiteDetailActivity;

import app.api.PushApi;
import app.data.site.DeviceRepository;
import app.data.site.DeviceTarget;

/**
 * Handles the server reply to turning push on. The flag changes only when success is true and id
 * is 0 or more.
 */
public final class PushOnResponseListener implements PushApi.PushResponseListener {
    public final SiteDetailActivity activity;

    public PushOnResponseListener(SiteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPushResponse(boolean success, final int id, final String token, String reqNo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (success) {
                    if (id >= 0) {
                        DeviceTarget target = activity.target;
                        boolean z = true;
                        // Same as target.pushEnabled = !target.pushEnabled.
                        if (target.pushEnabled) {
                            z = false;
                        }
                        target.pushEnabled = z;
                        DeviceRepository.instance.update(target);
                        DeviceRepository.instance.flush();
                        activity.updatePushUi(activity.target.pushEnabled);
                    } else {
                        // A negative id with success shows the failure text, a space, then the
                        // token argument, for example "<fail text> abc".
                        Toast.makeText(activity, activity.getString(R.string.RS_PUSH_ON_FAIL) + " " + token,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Activity activity1 = activity;
                    Toast.makeText(activity1, activity1.getString(R.string.RS_PUSH_ON_FAIL),
                            Toast.LENGTH_LONG).show();
                }
                // Progress is cleared on every path, including both failure toasts.
                activity.setProgress(false);
            }
        });
    }
}
