package app.main.shared.core.data.settings;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.rasmobile.util.App;

import java.util.UUID;

/**
 * The build's flags and settings, read from resources.
 */
public final class DeviceFeatures {
    private static final String KEY_PHONE_ID = "push_phone_id";

    public enum TimeZoneRegion {
        RAS_TIME_ZONE_KOREA,
        RAS_TIME_ZONE_GLOBAL
    }

    private DeviceFeatures() {
    }

    private static String setting(int resId) {
        return App.appContext.getString(resId);
    }

    public static String pickerMimeType() {
        return setting(R.string.app_picker_mime_type);
    }

    public static boolean useLightTheme() {
        return Boolean.parseBoolean(setting(R.string.app_use_light_theme));
    }

    public static boolean isIot() {
        return Boolean.parseBoolean(setting(R.string.app_is_iot));
    }

    public static boolean isPush() {
        return Boolean.parseBoolean(setting(R.string.app_is_push));
    }

    public static int inexPort() {
        return Integer.parseInt(setting(R.string.app_inex_port));
    }

    public static int defaultPort() {
        return Integer.parseInt(setting(R.string.app_default_port));
    }

    /**
     * This phone's id for the push server, made once and kept in the preferences.
     */
    public static String getId() {
        return storedRandomId(KEY_PHONE_ID);
    }

    /**
     * A random id, made the first time it is asked for and then kept in the preferences under key.
     */
    public static String storedRandomId(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.appContext);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
