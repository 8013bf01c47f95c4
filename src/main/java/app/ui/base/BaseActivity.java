/*
 * Provides shared screen behaviour: a full-screen loading overlay that dims the status bar and
 * restores it when hidden, theme and system-bar styling applied when the content view is set, and
 * routing of connection results through an optional password screen. routeResult stores a
 * PendingResult and then either starts the password screen with request code 5 or calls
 * showResultDialog directly. When the password screen returns, onActivityResult calls
 * showResultDialog. showLoading and the hide methods share the loading flag and
 * savedStatusBarColor, so the colour saved by tintStatusBar is the one restoreStatusBarColor puts
 * back. Subclasses supply back navigation and cancel handling.
 */
package app.ui.base;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.common.DeviceConnector;
import app.common.DisconnectHelper;
import app.util.ThemeUtils;
import app.main.shared.core.common.widget.LoadingOverlay;
import app.main.shared.core.data.device.DeviceItem;
import app.main.shared.core.data.device.DeviceRepository;
import app.main.shared.core.data.lock.LockConfig;
import app.main.shared.core.data.settings.DeviceFeatures;
import app.main.shared.core.data.state.AppState;

import com.costar.android.starnetmobileplus.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.idis.android.rasmobile.main.inex.INEXServiceActivity;
import com.idis.android.rasmobile.password.PasswordActivity;
import com.idis.android.rasmobile.util.App;
import com.idis.android.redx.rp.RpStruct;
import com.idis.android.redx.util.RjUtil;

import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.NoWhenBranchMatchedException;

/**
 * Base activity that handles common results, theme, and loading UI.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * True while the overlay is meant to be shown; onBackPressed uses it to choose between
     * cancelling loading and navigating back.
     */
    public boolean loading;
    /**
     * Created lazily by the first showLoading and then reused for the activity's lifetime.
     */
    public LoadingOverlay loadingView;
    /**
     * Status bar colour captured by tintStatusBar before dimming, written back by
     * restoreStatusBarColor.
     */
    public int savedStatusBarColor;
    /**
     * When false, tintStatusBar and restoreStatusBarColor leave the status bar untouched.
     */
    public boolean useStatusBarColor;
    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;
    /**
     * Starts with pending false, so a password-screen return before any routed result shows
     * nothing.
     */
    public PendingResult pendingResult;

    public BaseActivity() {
        useStatusBarColor = true;
        fadeInAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(500L);
        fadeOutAnimator = ValueAnimator.ofFloat(1.0F, 0.0F).setDuration(200L);
        pendingResult = new PendingResult(false, 0, 0);
    }

    public final void routeResult(final int errorCode, final int subCode) {
        // Stored before the lock check so the result survives the password screen.
        // onActivityResult with request code 5 shows it afterwards. While the password screen is
        // already shown (lock suspended) none is started, so the result is shown at once.
        this.pendingResult = new PendingResult(true, errorCode, subCode);
        // Same three conditions as startPasswordIfLocked, so this early return happens only when
        // that call really starts the password screen.
        if (LockConfig.current.enabled && App.lockRequired && !App.lockSuspended) {
            startPasswordIfLocked();
            return;
        }

        showResultDialog();
    }

    /**
     * Passing silent as true skips the status bar restore and leaves the dim tint in place. When
     * loading is already false the call has no effect, so repeated calls change nothing.
     */
    public final void hideLoading(boolean silent) {
        if (this.loading) {
            this.loading = false;
            RelativeLayout view = this.loadingView;
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
            if (!silent) {
                restoreStatusBarColor();
            }
        }
    }

    /**
     * Clearing App.lockRequired before starting the screen means the onResume that follows its
     * return does not start it again until lockRequired is set once more. Request code 5 brings
     * control back through onActivityResult.
     */
    public final void startPasswordIfLocked() {
        if (!LockConfig.current.enabled || !App.lockRequired || App.lockSuspended) {
            return;
        }

        App.lockRequired = false;
        Intent intent = new Intent(this, PasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 5);
    }

    /**
     * Acts on pendingResult and clears its pending flag on every branch. For code 60, subcodes
     * 50002 and 50003 start INEXServiceActivity. For codes 100 and 110, four subcodes offer a
     * dialog and the rest go to DisconnectHelper. Any other code does nothing.
     */
    public final void showResultDialog() {
        if (this.pendingResult.errorCode != 60) {
            if (this.pendingResult.errorCode != 100 && this.pendingResult.errorCode != 110) {
                this.pendingResult.pending = false;
                return;
            }

            if (this.pendingResult.subCode == 51004 || this.pendingResult.subCode == 50001 || this.pendingResult.subCode == 9950001 || this.pendingResult.subCode == 9950002) {
                final boolean oldAppInstalled;
                // The picker intent, typed by DeviceFeatures.pickerMimeType, probes for an
                // installed handler; a non-empty match list picks both the message and what the OK
                // button does.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(DeviceFeatures.pickerMimeType());

                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                oldAppInstalled = !activities.isEmpty();

                String message = getString(oldAppInstalled ? R.string.RS_OPEN_OLD_APP : R.string.RS_MOVE_TO_OLD_APPSTORE);

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.RS_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (oldAppInstalled) {
                            // For subcodes 51004 and 50001 the error code decides: 100 gives watch
                            // and 110 gives search. For 9950001 and 9950002 the subcode decides,
                            // and only 9950001 gives watch. Example: code 110 with subcode 50001
                            // gives search.
                            boolean isWatch = pendingResult.subCode == 51004 ||
                                    pendingResult.subCode == 50001 ?
                                    pendingResult.errorCode == 100 :
                                    pendingResult.subCode == 9950001;

                            DeviceItem deviceInfo;
                            // The session mode's ordinal picks the device source: 0 converts the
                            // live connection's device info, 2 looks the device up by the session
                            // key, and 3 converts the session's stored device info.
                            int ordinal = AppState.session.mode.ordinal();
                            if (ordinal == 0) {
                                deviceInfo = DeviceConnector.INSTANCE.toDeviceItem(AppState.session.connection.getDeviceInfo());
                            } else if (ordinal == 2) {
                                deviceInfo = DeviceRepository.INSTANCE.findDevice(AppState.session.deviceKey);
                            } else if (ordinal == 3) {
                                deviceInfo = DeviceConnector.INSTANCE.toDeviceItem(AppState.session.deviceInfo);
                            } else {
                                // no device to hand over in this mode
                                return;
                            }

                            int channel = deviceInfo.channel;
                            DeviceConnector.ConnectionType connectType = isWatch ?
                                    DeviceConnector.ConnectionType.CONNECTION_TYPE_WATCH :
                                    DeviceConnector.ConnectionType.CONNECTION_TYPE_SEARCH;
                            RpStruct.DeviceConnectInfo info = DeviceConnector.INSTANCE.getConnectInfo(deviceInfo, connectType);
                            String scheme = App.application.getApplicationContext().getString(R.string.app_old_scheme);
                            // The URI carries the connect info, the watch flag and the channel
                            // under the scheme read from app_old_scheme; ACTION_VIEW then opens it
                            // in whichever app handles that scheme.
                            String uriString = RjUtil.getInstance().createUri(info, isWatch, channel, scheme);
                            Uri uri = Uri.parse(uriString);
                            Intent uriIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(uriIntent);
                            return;
                        }

                        // old app not installed: open its store page for the current region
                        String timeZoneId = TimeZone.getDefault().getID();
                        // Only the exact default zone ID Asia/Seoul selects the Korea link; any
                        // other ID, even one with the same offset, gets the global link.
                        DeviceFeatures.TimeZoneRegion region = "Asia/Seoul".equals(timeZoneId) ?
                                DeviceFeatures.TimeZoneRegion.RAS_TIME_ZONE_KOREA :
                                DeviceFeatures.TimeZoneRegion.RAS_TIME_ZONE_GLOBAL;
                        int storeLinkId;
                        switch (region) {
                            case RAS_TIME_ZONE_KOREA:
                                storeLinkId = R.string.android_old_store_link_kor;
                                break;

                            case RAS_TIME_ZONE_GLOBAL:
                                storeLinkId = R.string.android_old_store_link_global;
                                break;

                            // The ternary above only yields two values, so this branch cannot be
                            // reached; it lets storeLinkId count as definitely assigned.
                            default:
                                throw new NoWhenBranchMatchedException();
                        }

                        Uri uri = Uri.parse(App.application.getApplicationContext().getString(storeLinkId));
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(storeIntent);
                    }
                });
                // The flag below is cleared as soon as the dialog is shown, not when a button is
                // pressed, so a later password-screen return does not show the dialog a second
                // time.
                builder.setNegativeButton(R.string.RS_CANCEL, NoOpDialogListener.INSTANCE);
                builder.show();
                this.pendingResult.pending = false;
                return;
            }

            // Any other subcode under codes 100 and 110 goes to DisconnectHelper, which receives
            // this activity as both of its first two arguments.
            DisconnectHelper.handleDisconnect(this, this, this.pendingResult.subCode);
            this.pendingResult.pending = false;
            return;
        }

        // Subcode 50002 sets the live-reconnect extra and 50003 the playback one. The base
        // onActivityResult takes no action on request code 60.
        if (this.pendingResult.subCode == 50002 || this.pendingResult.subCode == 50003) {
            Intent intent = new Intent(this, INEXServiceActivity.class);
            intent.putExtra(this.pendingResult.subCode == 50002 ? "INEX_LIVE_RECONNECT" : "INEX_PLAY_RECONNECT", true);
            startActivityForResult(intent, 60);
        }

        this.pendingResult.pending = false;
    }

    /**
     * Shows no message and no cancel button; the status bar is still dimmed unless loading was
     * already on.
     */
    public final void showBlankLoading() {
        showLoading("", false, "", false);
    }

    /**
     * Must run before setContentView, since setTheme only affects views inflated after it. The
     * light-theme feature setting takes precedence over the system night mode.
     */
    public final App.ThemeMode applyThemeMode() {
        if (DeviceFeatures.useLightTheme()) {
            this.setTheme(R.style.AppTheme_Light);
            App.themeMode = App.ThemeMode.THEME_MODE_LIGHT;
        } else {
            App.themeMode = App.ThemeMode.THEME_MODE_LIGHT;

            int uiMode = this.getResources().getConfiguration().uiMode;
            // When night mode is undefined, the manifest theme stays and themeMode reports light.
            switch (uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_NO:
                    this.setTheme(R.style.AppTheme_Light);
                    App.themeMode = App.ThemeMode.THEME_MODE_LIGHT;
                    break;

                case Configuration.UI_MODE_NIGHT_YES:
                    this.setTheme(R.style.AppTheme_Dark);
                    App.themeMode = App.ThemeMode.THEME_MODE_DARK;
                    break;
            }
        }

        return App.themeMode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The pending check stops a result that was already handled, or the empty initial one,
        // from being shown when the password screen returns.
        if (requestCode == 5 && this.pendingResult.pending) {
            showResultDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // While loading, back cancels only when the cancel button is visible, matching a tap on
        // it; otherwise the press is ignored.
        boolean buttonVisible = false;
        if (this.loading) {
            if (this.loadingView != null) {
                buttonVisible = this.loadingView.findCachedViewById(R.id.loadingCancelButton).getVisibility() == View.VISIBLE;
            }

            if (buttonVisible) {
                hideLoading(false);
                onCancelLoading();
            }
        } else {
            onBackNavigation();
        }
    }

    /**
     * Called for back presses while no loading overlay is active.
     */
    public abstract void onBackNavigation();

    /**
     * Called after the overlay is hidden, either by the overlay's click listener or by back while
     * the cancel button is visible.
     */
    public abstract void onCancelLoading();

    /**
     * On first use the overlay is attached full-size over the content, with a listener that hides
     * loading and calls onCancelLoading. With showCancel false the button is set to GONE, so it
     * takes no layout space.
     */
    public final void showLoading(String message, boolean showCancel, String cancelTitle, boolean immediate) {
        boolean wasLoading = this.loading;
        if (this.loadingView == null) {
            this.loadingView = new LoadingOverlay(this);
            this.addContentView(this.loadingView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.loadingView.setListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    hideLoading(false);
                    onCancelLoading();
                }
            });
        }

        this.loading = true;
        LoadingOverlay loadingView = this.loadingView;
        if (loadingView != null) {
            if (showCancel) {
                loadingView.findCachedViewById(R.id.loadingCancelButton).setVisibility(View.VISIBLE);
                ((MaterialButton) loadingView.findCachedViewById(R.id.loadingCancelButton)).setText(cancelTitle);
            } else {
                loadingView.findCachedViewById(R.id.loadingCancelButton).setVisibility(View.GONE);
            }

            loadingView.setMessage(message);
            // bringToFront runs only when the overlay becomes visible, lifting it above any views
            // added since it was last shown.
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.bringToFront();
            }
        }

        // immediate skips the dim tint, so the saved colour is not refreshed and the next restore
        // uses whatever was saved last. A call while already loading keeps the saved colour too.
        if (!immediate && !wasLoading) {
            tintStatusBar(ThemeUtils.INSTANCE.getAttrColor(this, R.attr.RC_blackDim65));
        }
    }

    /**
     * The flag is stored first so later tinting follows it. Dark mode always gets black bars;
     * light mode gets white bars with dark icons only when useStatusBarColor is true.
     */
    public final void setThemedContentView(int layoutResId, boolean useStatusBarColor) {
        this.useStatusBarColor = useStatusBarColor;
        App.ThemeMode mode = applyThemeMode();
        setContentView(layoutResId);

        if (mode == App.ThemeMode.THEME_MODE_DARK) {
            setStatusBarLight(false);
            setNavigationBarLight(false);
        } else {
            setStatusBarLight(useStatusBarColor);
            setNavigationBarLight(useStatusBarColor);
        }
    }

    public final void setNavigationBarLight(boolean enabled) {
        // The light navigation-bar flag needs API 26. Below that, or when disabled, the bar is
        // black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && enabled) {
            // The flag is ORed into the current visibility bits so other system UI flags already
            // set are kept.
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            getWindow().setNavigationBarColor(Color.WHITE);
        } else {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    public final void setStatusBarLight(boolean enabled) {
        // The light status-bar flag needs API 23. Older versions leave the window's colour
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (enabled) {
                int flags = getWindow().getDecorView().getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                getWindow().getDecorView().setSystemUiVisibility(flags);
                getWindow().setStatusBarColor(Color.WHITE);
            } else {
                getWindow().setStatusBarColor(Color.BLACK);
            }
        }
    }

    /**
     * Hides the overlay and restores the status bar 100 ms later. loading is checked only at the
     * call; a showLoading made within those 100 ms is still hidden when the timer fires.
     */
    public final void hideLoadingDelayed() {
        if (this.loading) {
            final Timer timer = new Timer("DelayStopLoading", false);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // One run only, so the timer's thread ends here.
                    timer.cancel();
                    // TimerTask runs on the timer's own thread, while view and window changes have
                    // to run on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            loading = false;
                            RelativeLayout view = loadingView;
                            if (view != null && view.getVisibility() != View.GONE) {
                                view.setVisibility(View.GONE);
                            }

                            restoreStatusBarColor();
                        }
                    });
                }
            }, 100L);
        }
    }

    // true forces the status bar to show, false hides it
    public final void setFullscreen(boolean enabled) {
        if (enabled) {
            // Each branch clears the opposite flag first, so the two flags are never set together.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Writes back the colour saved by the most recent tintStatusBar.
     */
    public final void restoreStatusBarColor() {
        if (this.useStatusBarColor) {
            this.getWindow().setStatusBarColor(this.savedStatusBarColor);
        }
    }

    /**
     * A second tint without a restore in between saves the tint itself, so the next restore puts
     * back the dim colour.
     */
    public final void tintStatusBar(int color) {
        if (this.useStatusBarColor) {
            this.savedStatusBarColor = this.getWindow().getStatusBarColor();
            this.getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the lock each time the activity returns to the foreground.
        startPasswordIfLocked();
    }

    /**
     * Mutable holder for the last routed result; pending tells onActivityResult whether it still
     * has to be shown.
     */
    public final class PendingResult {
        public boolean pending;
        public int errorCode;
        public int subCode;

        public PendingResult(boolean pending, int errorCode, int subCode) {
            this.pending = pending;
            this.errorCode = errorCode;
            this.subCode = subCode;
        }
    }
}
