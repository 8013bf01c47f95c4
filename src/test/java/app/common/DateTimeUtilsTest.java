/*
 * Checks the date and time formatting helpers against the time-format preference and the system
 * 12/24 setting. It also checks the fixed texts built for cameras, NAT types, events, disconnect
 * reasons and self-guard commands.
 */
package app.common;

import static app.common.DateTimeUtils.*;
import static org.junit.Assert.*;

import android.provider.Settings;
import androidx.preference.PreferenceManager;
import com.idis.android.rasmobile.util.App;
import com.idis.android.redx.rp.RpStruct.DateTime;
import com.idis.android.redx.rp.RpType.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {
    /**
     * Parsed from yyyy-MM-dd HH:mm:ss text. The hour 13 makes 12-hour and 24-hour output differ.
     */
    static final DateTime T = parseDateTime("2024-03-05 13:07:09");

    static void set(String v) {
        // commit() writes synchronously, so the next format call already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(App.application).edit().putString("setting_time_format", v).commit();
    }

    static String rel(long daysAgo) {
        // Builds the current date minus daysAgo days (86400000 ms each), written by %tF as
        // yyyy-MM-dd, at 08:30:00. The result is expected to carry a relative day word instead of
        // a date.
        return formatDateWithRelativeDay(parseDateTime(String.format("%tF 08:30:00", System.currentTimeMillis() - daysAgo * 86400000)));
    }

    @Test
    public void formatsByTimeSetting() {
        // Empty text parses to the shared default instance itself, not to a new copy.
        assertSame(DateTime.getDefaultInstance(), parseDateTime(""));
        assertEquals("03/05/2024", formatDate(com.idis.android.redx.util.RpStructGenerator.date(2024, 3, 5)));
        set("1");
        assertEquals("03/05/2024, 1:07:09 PM", formatDateTime(T));
        set("2");
        assertEquals("03/05/2024, 13:07:09", formatDateTime(T));
        set("0");
        assertEquals("1:07:09 PM", formatTimeMillis(toMillis(T)));
        set("");
        assertEquals("1:07:09 PM", formatTimeMillis(toMillis(T)));
        // With the system 12/24 setting at 24 and the preference still empty, the time becomes
        // 24-hour, so an empty preference follows the system.
        Settings.System.putString(App.application.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("13:07:09", formatTimeMillis(toMillis(T)));
        // Dates from today and yesterday show a day word after the time, while an older date such
        // as T shows the full date.
        assertEquals("08:30:00 Today|08:30:00 Yesterday|13:07:09 03/05/2024", rel(0) + "|" + rel(1) + "|" + formatDateWithRelativeDay(T));
    }

    @Test
    public void textsFromResourcesAndEvents() {
        // Camera index 0 is shown as CAM1.
        String all = cameraName(App.application, 0) + " " + natTypeName(NatInfoType.NAT_INFO_TYPE_MOBILE);
        for (REvent e : REvent.values()) all += "|" + eventName(e);
        for (RDisconnectReason r : RDisconnectReason.values()) all += "|" + disconnectReasonText(App.application, r);
        // Every command and result pair is listed; the three empty entries at the end are pairs
        // that have no description.
        for (SelfGuardResult r : SelfGuardResult.values()) for (SelfGuardCommand c : SelfGuardCommand.values()) all += "|" + selfGuardDescription(c, r);
        assertEquals("CAM1 Mobile|Motion|Alarm in|Video loss|IoT sensor|Disconnected|Network error|Authentication failed|Disconnected|Disconnected|The device was shut down|Disconnected"
                + "|Self-guard started.|Self-guard started.|Self-guard stopped.|||", all);
        // The label comes first and the event text goes in parentheses. A null label, a label like
        // " {} ", or an empty or null suffix is left out. For some first arguments only the label
        // is produced, or nothing at all.
        assertEquals("Zone 1 (Door alarm on Front)", describeEvent(1000000, "Zone 1", 107, "Front"));
        assertEquals("(Door alarm on)", describeEvent(1000000, null, 107, null));
        assertEquals("(Door attached)", describeEvent(1000001, " {} ", 108, ""));
        assertEquals("Zone 2 (Smoke sensor)", describeEvent(5, "Zone 2", 102, ""));
        assertEquals("|Zone 3", describeEvent(1260000001, "x", 0, "") + "|" + describeEvent(1, "Zone 3", 0, ""));
    }
}
