/*
 * Robolectric tests of the shared activity base: the app lock that sends activities to
 * PasswordActivity, a result held back until the user unlocks, theme choice by the night
 * qualifier, and the loading overlay with its cancel and back handling. lock() writes the lock
 * preferences and reloads LockConfig.current. passwordAsked() checks that an activity launched
 * PasswordActivity with request code 5, and enter() types and submits a password. Tests drive
 * lifecycle steps by hand through ActivityController, because the order of pause, stop, restart
 * and resume decides whether the lock is asked for again.
 */
package app.ui.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.data.site.DeviceRepository;
import app.data.site.DeviceTarget;
import app.main.shared.core.data.lock.LockConfig;
import app.util.ThemeUtils;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.rasmobile.main.detail.SiteDetailActivity;
import com.idis.android.rasmobile.main.inex.INEXServiceActivity;
import com.idis.android.rasmobile.main.list.MainActivity;
import com.idis.android.rasmobile.password.PasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Smallest concrete BaseActivity: back navigation finishes it, and each cancel bumps a
     * counter, so the overlay test can tell that both the button and the back key reached
     * onCancelLoading.
     */
    public static class Host extends BaseActivity {
        int cancels;
        public void onBackNavigation() { finish(); }
        public void onCancelLoading() { cancels++; }
    }

    static void lock(String password) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.RK_LOCK_ENABLED), true)
                .putString(app.getString(R.string.RK_LOCK_PASSWORD), password).commit();
        // Activities check the static LockConfig.current (MainActivityResultTest sets it
        // directly), so it is read again after the preferences are committed.
        LockConfig.current = LockConfig.read(app);
    }

    static IntentForResult passwordAsked(Activity a) {
        // Returns null when nothing was started for a result, and the next line then fails the
        // test with a NullPointerException; each call consumes one queued launch.
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PasswordActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(5, next.requestCode);
        return next;
    }

    static void enter(Activity pw, String text) {
        ((TextView) pw.findViewById(R.id.passwordEditText)).setText(text);
        pw.findViewById(R.id.passwordOkButton).performClick();
    }

    @Test
    public void lockOnEveryReturnOpensOnlyForRightPassword() {
        lock("1234");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<PasswordActivity> p =
                Robolectric.buildActivity(PasswordActivity.class, passwordAsked(c.get()).intent).setup();
        enter(p.get(), "4321");
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        assertFalse(p.get().isFinishing());
        enter(p.get(), "1234");
        assertTrue(p.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p.get()).getResultCode());
        p.pause().stop().destroy();
        // A pause followed by resume, with no stop, must not ask again; only the stop, restart,
        // resume path below does.
        c.pause().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
        c.pause().stop().restart().resume();
        passwordAsked(c.get());
    }

    @Test
    public void emptyPasswordNeverUnlocks() {
        // The stored password and the typed one are both empty and so equal as strings, yet the
        // screen must stay open.
        lock("");
        Activity pw = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        enter(pw, "");
        assertFalse(pw.isFinishing());
    }

    @Test
    public void deferredResultShownAfterUnlocking() {
        lock("1234");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // Consumes the prompt started by setup, so the check after onActivityResult sees only the
        // prompt that the result itself caused.
        passwordAsked(main);
        c.pause().stop().restart();
        // Delivered after restart but before resume, so the activity is still locked; the result
        // is held and a new password prompt is started.
        main.onActivityResult(60, 50002, null);
        IntentForResult pw = passwordAsked(main);
        c.resume();
        // Resuming must not start a second prompt while one is already pending.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        shadowOf(main).receiveResult(pw.intent, Activity.RESULT_OK, null);
        // Only after the password screen answers RESULT_OK is the held result acted on, here by
        // reopening the iNEX service with the reconnect extra.
        IntentForResult inex = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(INEXServiceActivity.class.getName(), inex.intent.getComponent().getClassName());
        assertTrue(inex.intent.getBooleanExtra("INEX_LIVE_RECONNECT", false));
    }

    /**
     * Resolves RC_main through whatever theme MainActivity applied; the two tests below differ
     * only in the night qualifier.
     */
    static int mainColor() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ThemeUtils.INSTANCE.getAttrColor(a, R.attr.RC_main);
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeChoosesDarkTheme() {
        assertEquals(0xFF64B5F6, mainColor());
    }

    @Test
    @Config(qualifiers = "notnight")
    public void dayModeChoosesLightTheme() {
        assertEquals(0xFF1565C0, mainColor());
    }

    @Test
    public void overlayCancelledByButtonAndByBack() {
        Host a = Robolectric.buildActivity(Host.class).setup().get();
        // Saved so the test can check that hiding the overlay puts back the status bar color from
        // before.
        int bar = a.getWindow().getStatusBarColor();
        a.showLoading("Wait", true, "Stop", false);
        Button cancel = (Button) a.loadingView.findCachedViewById(R.id.loadingCancelButton);
        assertEquals("Stop", cancel.getText().toString());
        assertEquals("Wait", ((TextView) a.loadingView.findViewById(R.id.loadingMessageText)).getText().toString());
        // While the overlay shows, the status bar gets a fixed translucent color.
        assertEquals(0xA6000000, a.getWindow().getStatusBarColor());
        cancel.performClick();
        assertEquals(View.GONE, a.loadingView.getVisibility());
        assertEquals(bar, a.getWindow().getStatusBarColor());
        // An empty message still shows the overlay with its button; back then cancels it instead
        // of navigating.
        a.showLoading("", true, "Stop", false);
        a.onBackPressed();
        assertEquals(View.GONE, a.loadingView.getVisibility());
        // One cancel from the button and one from back.
        assertEquals(2, a.cancels);
        // Back was consumed by the overlay, so Host.onBackNavigation never ran finish().
        assertFalse(a.isFinishing());
    }

    @Test
    public void backSwallowedWhileLoadingWithoutButton() {
        DeviceTarget s = new DeviceTarget();
        s.name = "Office";
        s.address = "office.example";
        DeviceRepository.instance.add(s);
        DeviceRepository.instance.flush();
        SiteDetailActivity a = Robolectric.buildActivity(SiteDetailActivity.class,
                new Intent().putExtra(SiteDetailActivity.EXTRA_SITE_ID, s.id)).setup().get();
        a.setProgress(true);
        assertEquals(View.GONE, a.loadingView.findCachedViewById(R.id.loadingCancelButton).getVisibility());
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.loadingView.getVisibility());
        assertFalse(a.isFinishing());
    }
}
