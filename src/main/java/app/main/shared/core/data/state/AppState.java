package app.main.shared.core.data.state;

import com.idis.android.redx.control.RjControlWatch;
import com.idis.android.redx.rp.RpStruct;

/**
 * What the app is connected to, for the screens that hand a connection over.
 */
public final class AppState {
    public static final Session session = new Session();

    /**
     * BaseActivity picks the device source by ordinal: 0, 2 and 3.
     */
    public enum Mode {
        MODE_LIVE_CONNECTION,
        MODE_NONE,
        MODE_SAVED_SITE,
        MODE_DEVICE_INFO
    }

    public static final class Session {
        public Mode mode = Mode.MODE_NONE;
        public RjControlWatch connection;
        /**
         * Id of the saved site, in MODE_SAVED_SITE.
         */
        public int deviceKey;
        public RpStruct.DeviceInfo deviceInfo;
    }
}
