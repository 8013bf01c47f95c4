// A small stand-in for the device SDK (which cannot be had), written from its callers.
package com.idis.android.redx.control;

import android.util.Log;

import com.idis.android.redx.rp.RpStruct;
import com.idis.android.redx.rp.RpType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The connected device. This stand-in keeps the state the app sets on it in memory.
 */
public final class RjControlWatch {

    private static final String TAG = "RjControlWatch";

    private static final RjControlWatch INSTANCE = new RjControlWatch();

    /** Output state by key "controllerIndex:output", e.g. "0:beep" or "0:alarm:1". */
    private final Map<String, Boolean> outputs = new HashMap<>();

    /** Push tokens by key "siteId:phoneId". */
    private final Map<String, String> pushTokens = new HashMap<>();

    private RpStruct.DeviceInfo deviceInfo;

    private RjControlWatch() {
    }

    public static RjControlWatch getInstance() {
        return INSTANCE;
    }

    /** Remembers the device this control is connected to. */
    public synchronized void connect(RpStruct.DeviceInfo info) {
        deviceInfo = info;
        Log.d(TAG, "connect " + (info != null ? info.address + ":" + info.port : "null"));
    }

    /** The device set by connect, or null before any connect. */
    public synchronized RpStruct.DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setBeepControl(int controllerIndex, boolean on) {
        setOutput(controllerIndex, "beep", on);
    }

    public void setBeepControl(int controllerIndex, String guid, boolean on) {
        setOutput(controllerIndex, "beep:" + guid, on);
    }

    public void setAlarmOut(int controllerIndex, int alarmId, boolean on) {
        setOutput(controllerIndex, "alarm:" + alarmId, on);
    }

    public void setAlarmOut(int controllerIndex, String guid, boolean on) {
        setOutput(controllerIndex, "guid:" + guid, on);
    }

    /**
     * Last state set for an output: "beep", "beep:&lt;guid&gt;", "alarm:&lt;id&gt;" or
     * "guid:&lt;guid&gt;". False when never set.
     */
    public synchronized boolean isOutputOn(int controllerIndex, String output) {
        Boolean on = outputs.get(controllerIndex + ":" + output);
        return on != null && on;
    }

    /** The alarm outputs of this device. */
    public List<RpStruct.AlarmDevice> getAlarmDevices(int controllerIndex) {
        List<RpStruct.AlarmDevice> devices = new ArrayList<>();
        devices.add(new RpStruct.AlarmDevice("Alarm Out 1", 0, ""));
        devices.add(new RpStruct.AlarmDevice("Alarm Out 2", 1, "a1b2c3d4-0000-0000-0000-000000000002"));
        return devices;
    }

    /** Starts or stops self guard for a site. */
    public RpType.SelfGuardResult sendSelfGuardCommand(int siteId, RpType.SelfGuardCommand command) {
        Log.d(TAG, "self guard site " + siteId + ": " + command);
        return RpType.SelfGuardResult.SELF_GUARD_RESULT_SUCCESS;
    }

    /** Keeps the token for (siteId, phoneId) and returns it; null when phoneId or token is empty. */
    public synchronized String registerPush(int siteId, String phoneId, String token) {
        if (phoneId == null || phoneId.isEmpty() || token == null || token.isEmpty()) {
            Log.d(TAG, "push register refused for site " + siteId);
            return null;
        }
        pushTokens.put(siteId + ":" + phoneId, token);
        Log.d(TAG, "push registered for site " + siteId + ", phone " + phoneId);
        return token;
    }

    /** Removes the registration; true when there was one. */
    public synchronized boolean unregisterPush(int siteId, String phoneId) {
        boolean removed = pushTokens.remove(siteId + ":" + phoneId) != null;
        Log.d(TAG, "push unregister for site " + siteId + ", phone " + phoneId + ": " + removed);
        return removed;
    }

    private synchronized void setOutput(int controllerIndex, String output, boolean on) {
        outputs.put(controllerIndex + ":" + output, on);
        Log.d(TAG, "controller " + controllerIndex + " " + output + " -> " + (on ? "on" : "off"));
    }
}
