// A small stand-in for the device SDK (which cannot be had), written from its callers.
package com.idis.android.redx.rp;

/**
 * Enumerations shared between the app and the device SDK.
 */
public final class RpType {

    private RpType() {
    }

    /** Why a device connection ended. */
    public enum RDisconnectReason {
        RDISCONNECT_REASON_LOGOUT(0),
        RDISCONNECT_REASON_NETWORK_ERROR(1),
        RDISCONNECT_REASON_AUTH_FAILED(2),
        RDISCONNECT_REASON_APP_BACKGROUNDED_ON_LIVE(3),
        RDISCONNECT_REASON_APP_BACKGROUNDED_ON_PLAY(4),
        RDISCONNECT_REASON_DEVICE_SHUTDOWN(5),
        RDISCONNECT_REASON_PUSH_REJECTED(6);

        private final int number;

        RDisconnectReason(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        /** The reason with this number, or null when there is none. */
        public static RDisconnectReason forNumber(int number) {
            for (RDisconnectReason reason : values()) {
                if (reason.number == number) {
                    return reason;
                }
            }
            return null;
        }
    }

    /** NAT type found for the network path; callers depend on this order. */
    public enum NatInfoType {
        NAT_INFO_TYPE_UNKNOWN,
        NAT_INFO_TYPE_OPEN_INTERNET,
        NAT_INFO_TYPE_FULL_CONE,
        NAT_INFO_TYPE_RESTRICTED_CONE,
        NAT_INFO_TYPE_PORT_RESTRICTED_CONE,
        NAT_INFO_TYPE_SYMMETRIC,
        NAT_INFO_TYPE_SYMMETRIC_UDP_FIREWALL,
        NAT_INFO_TYPE_UDP_BLOCKED,
        NAT_INFO_TYPE_DISCOVERY_FAILED,
        NAT_INFO_TYPE_MOBILE,
        NAT_INFO_TYPE_NONE
    }

    /** Event kinds; each name is also a string resource name in the app. */
    public enum REvent {
        REVENT_MOTION,
        REVENT_ALARM_IN,
        REVENT_VIDEO_LOSS,
        REVENT_IOT_SENSOR
    }

    /** IoT sensor user types. */
    public enum REventUserTypeIoT {
        REVENT_USER_TYPE_IOT_MOTION_SENSOR(101),
        REVENT_USER_TYPE_IOT_SMOKE_SENSOR(102),
        REVENT_USER_TYPE_IOT_WATER_SENSOR(103);

        private final int number;

        REventUserTypeIoT(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        /** The user type with this number, or null when there is none. */
        public static REventUserTypeIoT forNumber(int number) {
            for (REventUserTypeIoT type : values()) {
                if (type.number == number) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum SelfGuardCommand {
        SELF_GUARD_COMMAND_START,
        SELF_GUARD_COMMAND_FORCED_START,
        SELF_GUARD_COMMAND_STOP
    }

    public enum SelfGuardResult {
        SELF_GUARD_RESULT_SUCCESS,
        SELF_GUARD_RESULT_FAIL
    }

    public enum SelfGuardStatus {
        SELF_GUARD_STATUS_UNKNOWN,
        SELF_GUARD_STATUS_ON,
        SELF_GUARD_STATUS_OFF
    }
}
