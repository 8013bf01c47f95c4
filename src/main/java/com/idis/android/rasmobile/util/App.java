package com.idis.android.rasmobile.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.data.site.DeviceRepository;
import app.main.shared.core.data.lock.LockConfig;
import app.selfguard.SelfGuardManager;

/**
 * The application. Loads the stored sites and the lock setting at start, and asks for the lock
 * again whenever the app goes to the background.
 */
public final class App extends Application {
    public static App application;
    public static App instance;
    public static Context appContext;
    /**
     * True at start and again whenever the last visible screen of the app stops.
     */
    public static boolean lockRequired = true;
    /**
     * True while the password screen is shown, so no screen opens a second one.
     */
    public static boolean lockSuspended;
    public static ThemeMode themeMode = ThemeMode.THEME_MODE_LIGHT;

    private int startedActivities;

    public enum ThemeMode {
        THEME_MODE_LIGHT,
        THEME_MODE_DARK
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        instance = this;
        appContext = getApplicationContext();
        lockRequired = true;
        lockSuspended = false;
        LockConfig.current = LockConfig.read(this);
        DeviceRepository.instance = new DeviceRepository();
        SelfGuardManager.instance = new SelfGuardManager();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                    lockRequired = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
