/*
 * Applies the result of a push registration started while turning push on for the site in
 * SiteDetailActivity, always on the UI thread. On success the flag is toggled, the token from the
 * registrar is stored with it, the site is saved and the controls are redrawn. On failure only a
 * short toast appears and the busy indicator is cleared.
 */
package app.detail.push;

import android.widget.Toast;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.rasmobile.main.detail.SiteDetailActivity;
import com.idis.android.redx.rp.RpType;

import app.data.site.DeviceRepository;
import app.data.site.DeviceTarget;

public final class PushOnCallback implements PushRegistrar.Callback {
    public final SiteDetailActivity activity;

    public PushOnCallback(SiteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String token) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                DeviceTarget target = activity.target;
                target.pushEnabled = !target.pushEnabled;
                // The token delivered with the success call replaces the stored one in the same
                // save as the toggled flag.
                target.pushToken = token;
                DeviceRepository.instance.update(target);
                DeviceRepository.instance.flush();
                activity.setProgress(false);
                activity.updatePushUi(activity.target.pushEnabled);
            }
        });
    }

    @Override
    public void onFailure(RpType.RDisconnectReason error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(activity, activity.getString(R.string.RS_PUSH_ON_FAIL),
                        Toast.LENGTH_SHORT).show();
                // Failure leaves both the flag and the token as they were, so only the spinner
                // needs resetting.
                activity.setProgress(false);
            }
        });
    }
}
