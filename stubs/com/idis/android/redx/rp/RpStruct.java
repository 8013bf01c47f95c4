// A small stand-in for the device SDK (which cannot be had), written from its callers.
package com.idis.android.redx.rp;

/**
 * Plain value types passed between the app and the device SDK.
 */
public final class RpStruct {

    private RpStruct() {
    }

    /** A calendar date; the month is 1-based. */
    public static final class Date {
        private static final Date DEFAULT = new Date(0, 0, 0);

        private final int year;
        private final int month;
        private final int day;

        public Date(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        /** All fields zero. */
        public static Date getDefaultInstance() {
            return DEFAULT;
        }
    }

    /** A time of day. */
    public static final class Time {
        private static final Time DEFAULT = new Time(0, 0, 0);

        private final int hour;
        private final int minute;
        private final int second;

        public Time(int hour, int minute, int second) {
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        public int getSecond() {
            return second;
        }

        /** All fields zero. */
        public static Time getDefaultInstance() {
            return DEFAULT;
        }
    }

    /** A date together with a time of day. */
    public static final class DateTime {
        private static final DateTime DEFAULT =
                new DateTime(Date.getDefaultInstance(), Time.getDefaultInstance());

        private final Date date;
        private final Time time;

        public DateTime(Date date, Time time) {
            this.date = date;
            this.time = time;
        }

        public int getYear() {
            return date.getYear();
        }

        public int getMonth() {
            return date.getMonth();
        }

        public int getDay() {
            return date.getDay();
        }

        public int getHour() {
            return time.getHour();
        }

        public int getMinute() {
            return time.getMinute();
        }

        public int getSecond() {
            return time.getSecond();
        }

        /** Default date and default time, all fields zero. */
        public static DateTime getDefaultInstance() {
            return DEFAULT;
        }
    }

    /** One alarm output of a device. guidString is "" when the output has no GUID. */
    public static final class AlarmDevice {
        public final String name;
        public final int alarmId;
        public final String guidString;

        public AlarmDevice(String name, int alarmId, String guidString) {
            this.name = name;
            this.alarmId = alarmId;
            this.guidString = guidString != null ? guidString : "";
        }
    }

    /** What is needed to reach and log in to a device. */
    public static final class DeviceConnectInfo {
        public final String address;
        public final int port;
        public final String id;
        public final String password;

        public DeviceConnectInfo(String address, int port, String id, String password) {
            this.address = address;
            this.port = port;
            this.id = id;
            this.password = password;
        }
    }

    /** The settings of a connected device. */
    public static final class DeviceInfo {
        public String address;
        public int port;
        public int inexPort;
        public int connectionType;
        public String loginId;
        public String password;
        public int channel;

        public DeviceInfo() {
        }
    }
}
