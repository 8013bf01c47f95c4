package app.data.remote;

import app.main.shared.core.data.settings.DeviceFeatures;

/**
 * Keys this phone uses with the push server.
 */
public final class RemoteConfig {
    public static final PushKey pushKey = new PushKey();

    private RemoteConfig() {
    }

    public static final class PushKey {
        private static final String KEY_TOKEN = "push_token";

        /**
         * This phone's push token, made once and kept.
         */
        public String getToken() {
            return DeviceFeatures.storedRandomId(KEY_TOKEN);
        }
    }
}
