/*
 * Static helpers that turn protocol date-time, date, NAT type, event, disconnect-reason and
 * self-guard values into display strings, and convert date structs to epoch milliseconds. The
 * structs carry one-based months, which toMillis, dateToMillis and isSameDay convert to and from
 * Calendar's zero-based months. The shared formatters are built once when the class loads.
 * formatTimeMillis and formatDateTime choose the 12- or 24-hour formatter through is24HourFormat,
 * which reads the user's preference. Several helpers resolve strings through App.application, so
 * that object must be set before they are called.
 */
package app.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.costar.android.starnetmobileplus.R;
import com.idis.android.rasmobile.util.App;
import com.idis.android.redx.rp.RpStruct;
import com.idis.android.redx.rp.RpType;
import com.idis.android.redx.util.RpStructGenerator;
import app.main.shared.core.data.settings.DeviceFeatures;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

public final class DateTimeUtils {

	/**
	 * Package name used for resource lookups. It stays empty until the first disconnectReasonText
	 * call fills it from that call's Context, and later calls reuse it.
	 */
	public static String packageName = "";

	/**
	 * Day category picked by formatDateWithRelativeDay to choose the suffix placed after the time.
	 */
	public enum DateType {
		DATE_TYPE_TODAY,
		DATE_TYPE_YESTERDAY,
		DATE_TYPE_NORMAL;
	}

	/**
	 * Each formatter below is built once in the static block. Code that changes the device locale
	 * afterwards still uses the patterns from class load.
	 */
	public static java.text.SimpleDateFormat dateFormat;
	public static java.text.SimpleDateFormat monthFormat;
	public static java.text.SimpleDateFormat slashDateFormat;
	public static java.text.SimpleDateFormat timeFormat12;
	public static java.text.SimpleDateFormat timeFormat24;
	public static java.text.SimpleDateFormat dateTimeFormat12;
	public static java.text.SimpleDateFormat dateTimeFormat24;

	/**
	 * Uses a fixed pattern and is not localised, so its output keeps the same digit layout on
	 * every device.
	 */
	public static java.text.SimpleDateFormat fileNameFormat;

	static {
		// getBestDateTimePattern keeps the fields named here but reorders them and picks
		// separators for the default locale. The skeleton strings only choose which fields appear.
		String bestDateTimePatternFull = "yyyy-MM-dd";
		dateFormat = new java.text.SimpleDateFormat(
				android.text.format.DateFormat.getBestDateTimePattern(
						java.util.Locale.getDefault(), bestDateTimePatternFull),
				java.util.Locale.getDefault());
		bestDateTimePatternFull = "yyyy MM";
		monthFormat = new java.text.SimpleDateFormat(
				android.text.format.DateFormat.getBestDateTimePattern(
						java.util.Locale.getDefault(), bestDateTimePatternFull),
				java.util.Locale.getDefault());
		bestDateTimePatternFull = "yyyy/MM/dd";
		slashDateFormat = new java.text.SimpleDateFormat(
				android.text.format.DateFormat.getBestDateTimePattern(
						java.util.Locale.getDefault(), bestDateTimePatternFull),
				java.util.Locale.getDefault());
		bestDateTimePatternFull = "hh:mm:ss aa";
		timeFormat12 = new java.text.SimpleDateFormat(
				android.text.format.DateFormat.getBestDateTimePattern(
						java.util.Locale.getDefault(), bestDateTimePatternFull),
				java.util.Locale.getDefault());
		bestDateTimePatternFull = "HH:mm:ss";
		timeFormat24 = new java.text.SimpleDateFormat(
				android.text.format.DateFormat.getBestDateTimePattern(
						java.util.Locale.getDefault(), bestDateTimePatternFull),
				java.util.Locale.getDefault());
		bestDateTimePatternFull = "yyyy-MM-dd hh:mm:ss aa";
		dateTimeFormat12 = new java.text.SimpleDateFormat(
				android.text.format.DateFormat.getBestDateTimePattern(
						java.util.Locale.getDefault(), bestDateTimePatternFull),
				java.util.Locale.getDefault());
		bestDateTimePatternFull = "yyyy-MM-dd HH:mm:ss";
		dateTimeFormat24 = new java.text.SimpleDateFormat(
				android.text.format.DateFormat.getBestDateTimePattern(
						java.util.Locale.getDefault(), bestDateTimePatternFull),
				java.util.Locale.getDefault());

		String dateTimeFormat = "yyyyMMdd_HHmmss";
		// Unlike the other formatters, the pattern is used exactly as written.
		fileNameFormat = new java.text.SimpleDateFormat(dateTimeFormat);
	}

	/**
	 * Private so the class cannot be instantiated.
	 */
	private DateTimeUtils() {
	}

	/**
	 * Splits on the first-level separators of the expected form. A non-empty string without a
	 * space throws IndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
	 */
	public static RpStruct.DateTime parseDateTime(String timestamp) {
		RpStruct.DateTime timestampStruct;
		if (timestamp.length() > 0) {
			// expected form: "yyyy-MM-dd HH:mm:ss"
			List<String> strTime = StringsKt.split(timestamp, new String[]{" "}, false, 0);
			List<String> strDate = StringsKt.split(strTime.get(0), new String[]{"-"}, false, 0);
			List<String> strTimes = StringsKt.split(strTime.get(1), new String[]{":"}, false, 0);

			timestampStruct = RpStructGenerator.datetime(
					RpStructGenerator.date(Integer.parseInt(strDate.get(0)), Integer.parseInt(strDate.get(1)), Integer.parseInt(strDate.get(2))),
					RpStructGenerator.time(Integer.parseInt(strTimes.get(0)), Integer.parseInt(strTimes.get(1)), Integer.parseInt(strTimes.get(2))));

		} else {
			// An empty string yields the struct's default instance rather than an error.
			timestampStruct = RpStruct.DateTime.getDefaultInstance();
		}

		return timestampStruct;
	}

	@NonNull
	public static String natTypeName(@NonNull RpType.NatInfoType natType) {
		String name;
		// Maps by ordinal, so the text depends on the enum's declaration order. Any ordinal above
		// 10 reaches the default branch and throws.
		switch (natType.ordinal()) {
			case 0:
				name = "Unknown";
				break;
			case 1:
				name = "Open Internet (Fen compatible)";
				break;
			case 2:
				name = "Full Cone (Fen compatible)";
				break;
			case 3:
				name = "Restricted Cone (Fen compatible)";
				break;
			case 4:
				name = "Port Restricted Cone (Fen compatible)";
				break;
			case 5:
				name = "Symmetric (Fen incompatible)";
				break;
			case 6:
				name = "Symmetric UDP Firewall (Fen incompatible)";
				break;
			case 7:
				name = "UDP Blocked (Fen incompatible)";
				break;
			case 8:
				name = "Discovery Failed (Fen incompatible)";
				break;
			case 9:
				name = "Mobile";
				break;
			case 10:
				name = "-";
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}
		return name;
	}

	@NonNull
	public static String formatTimeMillis(long milliSeconds) {
		String formattedValue;
		// The preference is read again on every call, so a settings change applies at once.
		if (is24HourFormat()) {
			formattedValue = timeFormat24.format(new java.util.Date(milliSeconds));
		} else {
			formattedValue = timeFormat12.format(new java.util.Date(milliSeconds));
		}

		return formattedValue;
	}

	@NonNull
	public static String cameraName(@NonNull Context context, int cameraId) {
		// cameraId is zero-based, so id 0 produces the RS_CAM text followed by "1".
		return context.getString(R.string.RS_CAM) + (cameraId + 1);
	}

	@NonNull
	public static String formatDateWithRelativeDay(@NonNull RpStruct.DateTime dateTimeStruct) {
		Calendar cal = Calendar.getInstance(Locale.getDefault());

		DateType dateType = DateType.DATE_TYPE_NORMAL;
		// cal holds the current time at this point, so this compares the struct's day with today.
		if (isSameDay(dateTimeStruct, cal)) {
			dateType = DateType.DATE_TYPE_TODAY;
		}

		if (dateType == DateType.DATE_TYPE_NORMAL) {
			// Only checked when the day is not today. cal is moved back one day, so a struct dated
			// yesterday becomes DATE_TYPE_YESTERDAY.
			cal.add(Calendar.DAY_OF_MONTH, -1);
			if (isSameDay(dateTimeStruct, cal)) {
				dateType = DateType.DATE_TYPE_YESTERDAY;
			}
		}

		// Every date and time field is overwritten, which cancels the one-day shift above. The
		// milliseconds field keeps the current time's value, but the time formatters do not show
		// it.
		cal.set(Calendar.YEAR, dateTimeStruct.getYear());
		cal.set(Calendar.MONTH, dateTimeStruct.getMonth() - 1);
		cal.set(Calendar.DAY_OF_MONTH, dateTimeStruct.getDay());
		cal.set(Calendar.HOUR_OF_DAY, dateTimeStruct.getHour());
		cal.set(Calendar.MINUTE, dateTimeStruct.getMinute());
		cal.set(Calendar.SECOND, dateTimeStruct.getSecond());

		String formattedDate = formatTimeMillis(cal.getTime().getTime());

		String formattedText;
		switch (dateType) {
			case DATE_TYPE_TODAY:
				formattedText = String.format("%s %s", formattedDate, App.application.getString(R.string.RS_TODAY));
				break;
			case DATE_TYPE_YESTERDAY:
				formattedText = String.format("%s %s", formattedDate, App.application.getString(R.string.RS_YESTERDAY));
				break;
			case DATE_TYPE_NORMAL:
				// For other days the date comes from dateFormat, giving the time followed by the
				// localised date instead of a relative label.
				formattedText = String.format("%s %s", formattedDate, dateFormat.format(new java.util.Date(toMillis(dateTimeStruct))));
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}

		return formattedText;
	}

	@NonNull
	public static String formatDate(@NonNull RpStruct.Date dateStruct) {
		long milliSeconds = dateToMillis(dateStruct);
		return slashDateFormat.format(new java.util.Date(milliSeconds));
	}

	@NonNull
	public static String eventName(@NonNull RpType.REvent value) {
		// The string resource is found by the enum constant's name. If no resource has that name,
		// getIdentifier returns 0 and getString throws Resources.NotFoundException.
		return App.application.getString(App.application.getResources().getIdentifier(value.toString(), "string", App.application.getPackageName()));
	}

	@NonNull
	public static String formatDateTime(@NonNull RpStruct.DateTime dateTimeStruct) {
		long milliSeconds = toMillis(dateTimeStruct);

		String formattedValue;
		if (is24HourFormat()) {
			formattedValue = dateTimeFormat24.format(new java.util.Date(milliSeconds));
		} else {
			formattedValue = dateTimeFormat12.format(new java.util.Date(milliSeconds));
		}

		return formattedValue;
	}

	/**
	 * Returns value unchanged, possibly null, unless the device is IoT with a positive userType or
	 * type matches one of the two codes in the else-if branch.
	 */
	public static String describeEvent(int type, @Nullable String value, int userType, @Nullable String alias) {
		StringBuffer description = new StringBuffer();

		String userTypeName = "";
		if ((userType > 0) && DeviceFeatures.isIot()) {
			switch (userType) {
				// IoT door alarm user type
				case 107:
					// Any other type leaves userTypeName empty, so the result contains "()" around
					// only the alias, if there is one.
					switch (type) {
						case 1000000:
							userTypeName = App.application.getString(R.string.REVENT_USER_TYPE_IOT_DOOR_ALARM_ON);
							break;
						case 1000001:
							userTypeName = App.application.getString(R.string.REVENT_USER_TYPE_IOT_DOOR_ALARM_OFF);
							break;
					}
					break;
				// IoT door detach user type
				case 108:
					switch (type) {
						case 1000000:
							userTypeName = App.application.getString(R.string.REVENT_USER_TYPE_IOT_DOOR_DETACH_ON);
							break;
						case 1000001:
							userTypeName = App.application.getString(R.string.REVENT_USER_TYPE_IOT_DOOR_DETACH_OFF);
							break;
					}
					break;
				default:
					// forNumber returns null for an unknown number, which also leaves userTypeName
					// empty.
					RpType.REventUserTypeIoT userTypeIot = RpType.REventUserTypeIoT.forNumber(userType);
					if (userTypeIot != null) {
						userTypeName = App.application.getString(App.application.getResources().getIdentifier(userTypeIot.toString(), "string", App.application.getPackageName()));
					}
					break;
			}

			// A null value, or "{}" ignoring surrounding spaces, is left out of the description.
			if ((value != null) && StringsKt.trim(value).toString().compareTo("{}") != 0) {
				description.append(value)
						.append(" ");
			}

			// Example: value "x", userTypeName "Open" and alias "Gate" give "x (Open Gate)". A
			// blank alias gives "x (Open)".
			description.append("(")
					.append(userTypeName);

			if ((alias != null) && !StringsKt.isBlank(alias)) {
				description.append(" ")
						.append(alias);
			}

			value = description.append(")").toString();
		} else if ((type == 1260000000) || (type == 1260000001)) {
			// Outside the IoT branch, these two event types are shown with an empty description.
			value = "";
		}

		return value;
	}

	@NonNull
	public static String disconnectReasonText(@NonNull Context context, @NonNull RpType.RDisconnectReason reason) {
		if (packageName.length() == 0) {
			packageName = context.getPackageName();
		}
		int id = context.getResources().getIdentifier(reason.toString(), "string", packageName);
		// getIdentifier returns 0 when no string matches the reason's name, so unknown reasons
		// fall back to the generic disconnected text.
		if (id == 0) {
			return context.getString(R.string.RS_DISCONNECTED);
		}
		return context.getString(id);
	}

	@NonNull
	public static String selfGuardDescription(@NonNull RpType.SelfGuardCommand command, @NonNull RpType.SelfGuardResult result) {
		String value = "";
		// Any result other than success, and any command other than the three checked, returns an
		// empty string.
		if (result == RpType.SelfGuardResult.SELF_GUARD_RESULT_SUCCESS) {
			if ((command == RpType.SelfGuardCommand.SELF_GUARD_COMMAND_START) ||
					(command == RpType.SelfGuardCommand.SELF_GUARD_COMMAND_FORCED_START)) {
				value = App.application.getString(R.string.RS_IOT_SELF_GUARD_STARTED_DESCRIPTION);
			}

			if (command == RpType.SelfGuardCommand.SELF_GUARD_COMMAND_STOP) {
				value = App.application.getString(R.string.RS_IOT_SELF_GUARD_STOPPED_DESCRIPTION);
			}
		}
		return value;
	}

	public static long dateToMillis(@NonNull final RpStruct.Date dateStruct) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, dateStruct.getYear());
		cal.set(Calendar.MONTH, dateStruct.getMonth() - 1);
		cal.set(Calendar.DAY_OF_MONTH, dateStruct.getDay());
		// The time of day is fixed at 01:00:00. The milliseconds field keeps the current instant's
		// value, so two calls on the same date can differ by less than a second.
		cal.set(Calendar.HOUR_OF_DAY, 1);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);

		return cal.getTime().getTime();
	}

	/**
	 * Converts in the default time zone. As in dateToMillis, milliseconds are not cleared and
	 * carry over from the current time.
	 */
	public static long toMillis(@NonNull RpStruct.DateTime dateTimeStruct) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, dateTimeStruct.getYear());
		cal.set(Calendar.MONTH, dateTimeStruct.getMonth() - 1);
		cal.set(Calendar.DAY_OF_MONTH, dateTimeStruct.getDay());
		cal.set(Calendar.HOUR_OF_DAY, dateTimeStruct.getHour());
		cal.set(Calendar.MINUTE, dateTimeStruct.getMinute());
		cal.set(Calendar.SECOND, dateTimeStruct.getSecond());

		return cal.getTime().getTime();
	}

	public static boolean isSameDay(@NonNull RpStruct.DateTime dateTimeStruct, @NonNull Calendar calendar) {
		// The struct's month is one-based, so Calendar's zero-based MONTH gets 1 added. For
		// example, a struct month of 3 matches Calendar.MONTH 2.
		return (dateTimeStruct.getYear() == calendar.get(Calendar.YEAR)) &&
				(dateTimeStruct.getMonth() == (calendar.get(Calendar.MONTH) + 1)) &&
				(dateTimeStruct.getDay() == calendar.get(Calendar.DAY_OF_MONTH));
	}

	public static boolean is24HourFormat() {
		final String KEY_TIME_FORMAT = App.application.getApplicationContext().getString(R.string.RK_SETTING_STRING_TIME_FORMAT);

		// A missing key falls back to "0".
		String value = PreferenceManager.getDefaultSharedPreferences(App.application.getApplicationContext()).getString(KEY_TIME_FORMAT, "0");
		// A blank stored value is also treated as "0". A non-numeric value makes parseInt below
		// throw NumberFormatException.
		if ((value == null) || StringsKt.isBlank(value)) {
			value = "0";
		}

		// 0: follow the system setting, 1: 12-hour, otherwise 24-hour
		boolean is24HourFormat = false;
		switch (Integer.parseInt(value)) {
			case 0:
				is24HourFormat = android.text.format.DateFormat.is24HourFormat(App.application.getApplicationContext());
				break;
			case 1:
				is24HourFormat = false;
				break;
			default:
				is24HourFormat = true;
				break;
		}

		return is24HourFormat;
	}
}
