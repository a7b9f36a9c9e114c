package com.telbenex.launcher.eyeprotect.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormat {
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** Local date and time, e.g. "2018-09-06 08:44:10". */
	public static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	/** Local time of day, e.g. "08:05". */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
	}

	/** Hours and minutes of a duration, e.g. 3,900,000 ms gives "01:05". */
	public static String formatDuration(long duration) {
		long minutes = duration / 60000;
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}

	/**
	 * Today's day number, counted from 1 for the local day holding the epoch, with the zone's raw
	 * offset (the numbering of InsertConfigManager.getDayIndex).
	 */
	public static int getDay() {
		return (int) ((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / DAY_MILLIS + 1);
	}

	/** Compares two times of day written "H" or "H:mm"; negative when the first is earlier. */
	public static int compareTime(String left, String right) {
		return toMinutes(left) - toMinutes(right);
	}

	public static boolean isSameDay(long first, long second) {
		Calendar a = Calendar.getInstance();
		a.setTimeInMillis(first);
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(second);
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** Whether the local time of day of millis lies in [start, end); start and end are "H:mm". */
	public static boolean isInTimeRange(long millis, String start, String end) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		return minutes >= toMinutes(start) && minutes < toMinutes(end);
	}

	public static boolean isInTimeRange(String start, String end) {
		return isInTimeRange(System.currentTimeMillis(), start, end);
	}

	/**
	 * The time of day "H:mm" as millis on 1 January 1970 in the local calendar, the base on which
	 * WeatherReminderMsgCenter compares the current time.
	 */
	public static long parseTime(String time) {
		int minutes = toMinutes(time);
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(1970, Calendar.JANUARY, 1, minutes / 60, minutes % 60, 0);
		return calendar.getTimeInMillis();
	}

	// "H" or "H:mm" to minutes since midnight
	private static int toMinutes(String time) {
		String[] parts = time.trim().split(":");
		int minutes = Integer.parseInt(parts[0].trim()) * 60;
		if (parts.length > 1) {
			minutes += Integer.parseInt(parts[1].trim());
		}
		return minutes;
	}
}
