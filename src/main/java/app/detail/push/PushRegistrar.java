/*
 * Asks the RjControlWatch instance to add or remove this phone's push registration for a site,
 * naming the phone by DeviceFeatures.getId() and, on register, passing the stored push token. Each
 * call reports back exactly once through Callback before it returns, and any refusal becomes
 * RDISCONNECT_REASON_PUSH_REJECTED.
 */
package app.detail.push;

import app.data.remote.RemoteConfig;
import app.data.site.DeviceTarget;
import app.main.shared.core.data.settings.DeviceFeatures;

import com.idis.android.redx.control.RjControlWatch;
import com.idis.android.redx.rp.RpType;

/**
 * Registers and unregisters this phone's push on a service site's device.
 */
public final class PushRegistrar {
    public interface Callback {
        void onSuccess(String token);

        void onFailure(RpType.RDisconnectReason error);
    }

    private PushRegistrar() {
    }

    public static void register(DeviceTarget target, Callback callback) {
        String token = RjControlWatch.getInstance().registerPush(target.id, DeviceFeatures.getId(),
                RemoteConfig.pushKey.getToken());
        // A null token from registerPush is the sign that the device refused.
        if (token == null) {
            callback.onFailure(RpType.RDisconnectReason.RDISCONNECT_REASON_PUSH_REJECTED);
        } else {
            callback.onSuccess(token);
        }
    }

    /**
     * The device keeps no token for this phone afterwards, so success hands on "".
     */
    public static void unregister(DeviceTarget target, Callback callback) {
        if (RjControlWatch.getInstance().unregisterPush(target.id, DeviceFeatures.getId())) {
            callback.onSuccess("");
        } else {
            callback.onFailure(RpType.RDisconnectReason.RDISCONNECT_REASON_PUSH_REJECTED);
        }
    }
}
