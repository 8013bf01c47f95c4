/*
 * Robolectric tests of the site detail screen: renaming through a dialog and switching push
 * notifications, checked against the views, the stored DeviceRepository record and a PushServer
 * that is started on port 8089 before each test and stopped after it. For type 3 sites the server
 * call completes later, so those tests poll with waitFor until the state settles. Type 900 sites
 * complete within the click and keep the token on the stored site record.
 */
package com.idis.android.rasmobile.main.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.data.remote.RemoteConfig;
import app.data.site.DeviceRepository;
import app.data.site.DeviceTarget;
import app.main.shared.core.data.settings.DeviceFeatures;

import com.costar.android.starnetmobileplus.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class SiteDetailActivityTest {
    PushServer server;
    SiteDetailActivity a;

    @Before
    public void start() throws Exception {
        // A fresh server for each test, so registrations from one test are not seen in the next.
        server = PushServer.start(8089);
    }

    @After
    public void stop() {
        server.stop();
    }

    static DeviceTarget site(String name, int type, boolean push) {
        DeviceTarget s = new DeviceTarget();
        s.name = name;
        s.type = type;
        s.pushEnabled = push;
        DeviceRepository.instance.add(s);
        DeviceRepository.instance.flush();
        return s;
    }

    void open(DeviceTarget s) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SiteDetailActivity.class);
        a = Robolectric.buildActivity(SiteDetailActivity.class, i.putExtra(SiteDetailActivity.EXTRA_SITE_ID, s.id)).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition every 20 ms for up to 5 seconds. Each round drains the main looper so
     * callbacks posted from background work can run, and the test fails with "timed out" once the
     * deadline passes.
     */
    static void waitFor(BooleanSupplier c) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !c.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    AlertDialog rename(String name) {
        a.findView(R.id.detailTitleText).performClick();
        // Lets the dialog that the title click opened be shown before getLatestDialog reads it.
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.dialogInputText)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return d;
    }

    void toggle() {
        a.findView(R.id.detailPushSwitch).performClick();
    }

    boolean checked() {
        return ((CompoundButton) a.findView(R.id.detailPushSwitch)).isChecked();
    }

    String title() {
        return ((TextView) a.findView(R.id.detailTitleText)).getText().toString();
    }

    DeviceTarget stored() {
        // A new repository reads from storage, so this shows what was persisted, not the in-memory
        // copy.
        return new DeviceRepository().find(a.target.id);
    }

    PushServer.Registration registration() {
        // Registrations are looked up by this phone's DeviceFeatures id and the site id as text;
        // the result is null when there is none.
        return server.find(DeviceFeatures.getId(), String.valueOf(a.target.id));
    }

    @Test
    public void renameKeepsUnchangedOrDuplicateName() {
        site("Shop", 3, false);
        open(site("Office", 3, false));
        // Keeping the same name is a no-op and shows no toast.
        rename("Office");
        assertNull(ShadowToast.getTextOfLatestToast());

        AlertDialog d = rename("Shop");
        assertEquals(a.getString(R.string.RS_SAVE_ERROR_DUPLICATESITENAME), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        // After a duplicate name the dialog hides behind the error toast and shows again 100 ms
        // later, with the old name kept everywhere.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(d.isShowing());
        assertEquals("Office", title());
        assertEquals("Office", stored().name);
    }

    @Test
    public void newNameIsSavedShownAndSentToPushServer() throws Exception {
        open(site("Office", 3, false));
        // Push is switched on first so that the rename also has a server registration to update.
        toggle();
        waitFor(() -> a.target.pushEnabled);

        rename("Head office");
        assertEquals("Head office", title());
        assertEquals("Head office", stored().name);
        waitFor(() -> "Head office".equals(registration().name) && !a.loading);
    }

    @Test
    public void pushSwitchRegistersAndRemovesOnServer() throws Exception {
        open(site("Office", 3, false));
        toggle();
        waitFor(() -> a.target.pushEnabled);
        assertEquals(RemoteConfig.pushKey.getToken(), registration().token);
        assertTrue(checked() && stored().pushEnabled && !a.loading);

        toggle();
        waitFor(() -> !a.target.pushEnabled);
        assertNull(registration());
        assertFalse(checked() || stored().pushEnabled || a.loading);
    }

    @Test
    public void unreachableServerShowsPushOnFailure() throws Exception {
        // With the server down, switching on fails, shows the push-on error and leaves the switch
        // and the stored flag off.
        server.stop();
        open(site("Office", 3, false));
        toggle();
        waitFor(() -> !a.loading);
        assertEquals(a.getString(R.string.RS_PUSH_ON_FAIL), ShadowToast.getTextOfLatestToast());
        assertFalse(checked() || stored().pushEnabled);
    }

    @Test
    public void serviceSitePushGoesThroughDevice() {
        open(site("Store", 900, false));
        toggle();
        assertTrue(checked() && stored().pushEnabled);
        assertEquals(RemoteConfig.pushKey.getToken(), stored().pushToken);

        toggle();
        assertFalse(checked() || stored().pushEnabled);
        assertEquals("", stored().pushToken);
    }

    @Test
    public void serviceSiteNotRegisteredOnDeviceShowsPushOffFailure() {
        // The site is already marked push-enabled but holds no registration, so switching off
        // fails: the push-off error is shown and the switch stays on.
        open(site("Store", 900, true));
        toggle();
        assertEquals(a.getString(R.string.RS_PUSH_OFF_FAIL), ShadowToast.getTextOfLatestToast());
        assertTrue(checked() && stored().pushEnabled && !a.loading);
    }
}
