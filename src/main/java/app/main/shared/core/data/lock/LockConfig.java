/*
 * Holds the app lock setting as a fixed flag and password; read builds a new one from the default
 * preferences.
 */
package app.main.shared.core.data.lock;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.costar.android.starnetmobileplus.R;

/**
 * The app lock setting, read from the app's preferences.
 */
public final class LockConfig {
    /**
     * Lock off with no password until a value from read is assigned here.
     */
    public static LockConfig current = new LockConfig(false, "");

    public final boolean enabled;
    public final String password;

    public LockConfig(boolean enabled, String password) {
        this.enabled = enabled;
        this.password = password;
    }

    public static LockConfig read(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return new LockConfig(prefs.getBoolean(context.getString(R.string.RK_LOCK_ENABLED), false),
                prefs.getString(context.getString(R.string.RK_LOCK_PASSWORD), ""));
    }
}
