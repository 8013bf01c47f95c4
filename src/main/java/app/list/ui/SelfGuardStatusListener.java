/*
 * Reacts to every self-guard status change by rebuilding MainActivity's whole site list. The
 * client id, RAS flag and new status are not used. The rebuild is posted with runOnUiThread so the
 * list is only touched on the UI thread.
 */
package app.list.ui;

import app.selfguard.SelfGuardManager;

import com.idis.android.rasmobile.main.list.MainActivity;
import com.idis.android.redx.rp.RpType;

public final class SelfGuardStatusListener implements SelfGuardManager.SelfGuardObserver {
    public final MainActivity activity;

    public SelfGuardStatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelfGuardStatusChanged(int clientId, boolean isRas, RpType.SelfGuardStatus status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                MainActivity.refreshSiteList(activity);
            }
        });
    }
}
