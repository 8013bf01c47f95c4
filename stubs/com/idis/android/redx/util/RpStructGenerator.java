// A small stand-in for the device SDK (which cannot be had), written from its callers.
package com.idis.android.redx.util;

import com.idis.android.redx.rp.RpStruct;

/**
 * Factory helpers for the date and time structs.
 */
public final class RpStructGenerator {

    private RpStructGenerator() {
    }

    /** The month is 1-based. */
    public static RpStruct.Date date(int year, int month, int day) {
        return new RpStruct.Date(year, month, day);
    }

    public static RpStruct.Time time(int hour, int minute, int second) {
        return new RpStruct.Time(hour, minute, second);
    }

    public static RpStruct.DateTime datetime(RpStruct.Date date, RpStruct.Time time) {
        return new RpStruct.DateTime(date, time);
    }
}
