/*
 * Tests how MainActivity handles results from screens it starts from a site row: live, playback,
 * the iNEX service and the password lock. open() stores a site through MainActivityTest.storeSite,
 * clicks a button on the first row and returns the launch for result. back() then feeds that
 * launch's intent to receiveResult with a chosen result code and idles the looper. Dialog checks
 * read the title of the latest AlertDialog. The final test works through the RjControlWatch
 * singleton, checking which device outputs the live screen's alarm-out rows switch.
 */
package com.idis.android.rasmobile.main.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.data.site.DeviceTarget;
import app.main.shared.core.data.lock.LockConfig;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.rasmobile.live.LiveActivity;
import com.idis.android.rasmobile.main.inex.INEXServiceActivity;
import com.idis.android.rasmobile.util.App;
import com.idis.android.redx.control.RjControlWatch;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityResultTest {
    MainActivity main;
    RjControlWatch watch = RjControlWatch.getInstance();

    IntentForResult open(int button, int type) {
        DeviceTarget s = MainActivityTest.storeSite("Office", "office.example");
        s.type = type;
        s.port = 9001;
        s.loginId = "admin";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RecyclerView) main.findViewById(R.id.mainSiteList)).getChildAt(0).findViewById(button).performClick();
        // Robolectric records a launch for result in the plain started queue as well; draining it
        // here lets okOpens read only the activity that the dialog's OK button starts.
        shadowOf(main).getNextStartedActivity();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    LiveActivity live(Intent i) {
        return Robolectric.buildActivity(LiveActivity.class, i).setup().get();
    }

    void back(Intent i, int code) {
        shadowOf(main).receiveResult(i, code, null);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    String title() {
        return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * For a type 3 site, the given result code brings up a dialog. Its OK button starts an
     * activity, and the data URI of that activity is returned.
     */
    String okOpens(int button, int code) {
        back(open(button, 3).intent, code);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    static void press(View row, int button) {
        View b = row.findViewById(button);
        // Sends a raw down and then an up touch event at (0,0) instead of a click, so handlers
        // that watch touch events see a press and a release.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void closingLiveReturnsLogoutAndShowsNothing() {
        IntentForResult r = open(R.id.siteLiveButton, 3);
        LiveActivity a = live(r.intent);
        a.onBackPressed();
        // The result code the live screen set when backed out of leads to neither a dialog nor a
        // new launch.
        back(r.intent, shadowOf(a).getResultCode());
        assertNull(dialog());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void backgroundedLiveIsReopened() {
        IntentForResult r = open(R.id.siteLiveButton, 3);
        // Stopped without finishing; the result it returns makes MainActivity relaunch
        // LiveActivity with request code 100.
        LiveActivity a = Robolectric.buildActivity(LiveActivity.class, r.intent).setup().pause().stop().get();
        back(r.intent, shadowOf(a).getResultCode());
        r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, r.requestCode);
        assertEquals(LiveActivity.class.getName(), r.intent.getComponent().getClassName());
    }

    @Test
    public void otherReasonShowsAlertWithReasonText() {
        IntentForResult r = open(R.id.sitePlayButton, 3);
        // Titles join a reason text with the code: 1 reads as a network error, and both 6 and the
        // unlisted 42 read as a disconnect.
        back(r.intent, 1);
        assertEquals("Network error (1)", title());
        back(r.intent, 6);
        assertEquals("Disconnected (6)", title());
        back(r.intent, 42);
        assertEquals("Disconnected (42)", title());
    }

    @Test
    public void lockedResultWaitsForPassword() {
        IntentForResult r = open(R.id.sitePlayButton, 3);
        // With the lock on, the result waits: no dialog yet, and PasswordActivity is requested
        // with code 5. The held dialog appears once the password result is RESULT_OK.
        LockConfig.current = new LockConfig(true, "1");
        back(r.intent, 1);
        assertNull(dialog());
        IntentForResult pw = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5, pw.requestCode);
        back(pw.intent, Activity.RESULT_OK);
        assertEquals("Network error (1)", title());
        // With both flags set, a result shows its dialog at once, without asking for the password.
        App.lockRequired = App.lockSuspended = true;
        back(r.intent, 6);
        assertEquals("Disconnected (6)", title());
    }

    @Test
    public void inexLiveReconnectReopensService() {
        IntentForResult r = open(R.id.siteiNEXConnectButton, 900);
        Robolectric.buildActivity(INEXServiceActivity.class, r.intent).setup();
        // On this result the iNEX service is reopened with request code 60 and the reconnect
        // extra.
        back(r.intent, 50002);
        r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(60, r.requestCode);
        assertTrue(r.intent.getBooleanExtra("INEX_LIVE_RECONNECT", false));
    }

    @Test
    public void oldAppInstalledOpensHandOverUri() throws Exception {
        // Registers an installed activity that answers ACTION_PICK for the legacy site MIME type.
        // OK then opens a hand-over URI built from the site's address, port and login id.
        IntentFilter f = new IntentFilter(Intent.ACTION_PICK);
        f.addDataType("vnd.android.cursor.dir/vnd.siteviewer.legacy.site");
        ComponentName old = new ComponentName("old.app", "old.app.Pick");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(old);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(old, f);
        assertEquals("siteviewerlegacy://search?address=office.example&port=9001&id=admin&password=&channel=0",
                okOpens(R.id.siteLiveButton, 9950002));
    }

    @Test
    public void oldAppMissingOpensKoreanStoreInSeoul() {
        TimeZone zone = TimeZone.getDefault();
        // The store link's region follows the default time zone. The zone is put back in finally,
        // so other tests run in the usual one.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            assertEquals("http://127.0.0.1:8089/store/legacy?region=kor", okOpens(R.id.sitePlayButton, 50001));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void alarmOutOnAndBeepOffReachTheDevice() {
        // Sets the GUID alarm output off and the beep on beforehand, so the presses below are seen
        // to change both.
        watch.setAlarmOut(0, "a1b2c3d4-0000-0000-0000-000000000002", false);
        watch.setBeepControl(0, true);
        ListView list = live(open(R.id.siteLiveButton, 3).intent).findViewById(R.id.liveAlarmOutList);
        press(list.getChildAt(2), R.id.alarmOutOnButton);
        press(list.getChildAt(0), R.id.alarmOutOffButton);
        // Row 2's ON button reached the output keyed by that same GUID, and row 0's OFF button
        // reached the beep.
        assertTrue(watch.isOutputOn(0, "guid:a1b2c3d4-0000-0000-0000-000000000002"));
        assertFalse(watch.isOutputOn(0, "beep"));
    }
}
