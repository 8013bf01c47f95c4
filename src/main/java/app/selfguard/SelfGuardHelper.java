package app.selfguard;

import com.idis.android.redx.rp.RpType;

public final class SelfGuardHelper {
    private SelfGuardHelper() {
    }

    /**
     * The self-guard status that SelfGuardManager keeps for the site.
     */
    public static RpType.SelfGuardStatus toStatus(int siteId) {
        return SelfGuardManager.instance.getStatus(siteId);
    }
}
