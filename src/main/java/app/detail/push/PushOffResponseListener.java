/*
 * Applies the server's reply to a request to turn push off for the site open in
 * SiteDetailActivity, on the UI thread. An accepted reply toggles the push flag, saves and flushes
 * the repository and redraws the push controls. A rejected one shows a long failure toast instead.
 * The busy indicator is cleared in both cases.
 */
package app.detail.push;

import android.widget.Toast;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.rasmobile.main.detail.SiteDetailActivity;

import app.api.PushApi;
import app.data.site.DeviceRepository;
import app.data.site.DeviceTarget;

public final class PushOffResponseListener implements PushApi.PushResponseListener {
    public final SiteDetailActivity activity;

    public PushOffResponseListener(SiteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPushResponse(boolean success, int resultCode, String detail, String notiId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // This is looser than the "on" reply. success=false with resultCode 0 still flips
                // the flag. Only success=false with resultCode -1 shows the failure toast.
                if (success || resultCode != -1) {
                    DeviceTarget target = activity.target;
                    target.pushEnabled = !target.pushEnabled;
                    // Unlike the registrar callbacks, this path changes only the flag and leaves
                    // the stored push token as it was.
                    DeviceRepository.instance.update(target);
                    DeviceRepository.instance.flush();
                    activity.updatePushUi(activity.target.pushEnabled);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.RS_PUSH_OFF_FAIL),
                            Toast.LENGTH_LONG).show();
                }
                // Outside the if, so the progress indicator is hidden whichever branch ran.
                activity.setProgress(false);
            }
        });
    }
}
