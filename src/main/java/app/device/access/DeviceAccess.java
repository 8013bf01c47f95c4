package app.device.access;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.rasmobile.util.App;

/**
 * Whether this build lets the address page change a site's connection type.
 */
public final class DeviceAccess {
    private DeviceAccess() {
    }

    public static boolean isAllowed() {
        return Boolean.parseBoolean(App.appContext.getString(R.string.device_access_allowed));
    }
}
