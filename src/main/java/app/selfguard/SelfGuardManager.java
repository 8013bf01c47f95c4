package app.selfguard;

import android.util.SparseArray;

import com.idis.android.redx.control.RjControlWatch;
import com.idis.android.redx.rp.RpType;

import java.util.ArrayList;

/**
 * Keeps each site's self-guard status, sends start and stop to the device and tells the observers
 * of each change.
 */
public final class SelfGuardManager {
    public static SelfGuardManager instance;

    private final SparseArray<RpType.SelfGuardStatus> statuses = new SparseArray<>();
    private final ArrayList<SelfGuardObserver> observers = new ArrayList<>();

    public interface SelfGuardObserver {
        void onSelfGuardStatusChanged(int clientId, boolean isRas, RpType.SelfGuardStatus status);
    }

    public void addObserver(SelfGuardObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(SelfGuardObserver observer) {
        observers.remove(observer);
    }

    public RpType.SelfGuardStatus getStatus(int siteId) {
        return statuses.get(siteId, RpType.SelfGuardStatus.SELF_GUARD_STATUS_UNKNOWN);
    }

    /**
     * Sends the command to the site's device. On success the status follows the command and the
     * observers hear of it.
     */
    public RpType.SelfGuardResult sendCommand(int siteId, RpType.SelfGuardCommand command) {
        RpType.SelfGuardResult result = RjControlWatch.getInstance().sendSelfGuardCommand(siteId, command);
        if (result == RpType.SelfGuardResult.SELF_GUARD_RESULT_SUCCESS) {
            RpType.SelfGuardStatus status = command == RpType.SelfGuardCommand.SELF_GUARD_COMMAND_STOP ?
                    RpType.SelfGuardStatus.SELF_GUARD_STATUS_OFF : RpType.SelfGuardStatus.SELF_GUARD_STATUS_ON;
            statuses.put(siteId, status);
            for (SelfGuardObserver observer : new ArrayList<>(observers)) {
                observer.onSelfGuardStatusChanged(siteId, true, status);
            }
        }
        return result;
    }
}
