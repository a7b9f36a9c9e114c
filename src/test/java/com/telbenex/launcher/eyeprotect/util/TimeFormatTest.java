/*
 * Pins TimeFormat's helpers: durations and clock times as HH:mm, "H" or "H:mm" strings compared by
 * time of day, a daily range that includes its start and excludes its end, and parsing onto the
 * first day of 1970.
 */
package com.telbenex.launcher.eyeprotect.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatTest {

	/**
	 * Builds a timestamp for today at hour:minute with seconds zeroed; milliseconds stay as
	 * Calendar.getInstance() set them.
	 */
	private static long today(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void durationAndTimeUseHoursAndMinutes() {
		assertEquals("00:00", TimeFormat.formatDuration(0));
		// 65 min 59 s formats as "01:05": the leftover seconds are dropped, not rounded up.
		assertEquals("01:05", TimeFormat.formatDuration(65 * 60 * 1000L + 59 * 1000L));
		assertEquals("08:05", TimeFormat.formatTime(today(8, 5)));
	}

	@Test
	public void compareTimeOrdersByTimeOfDay() {
		// A bare hour such as "8", "0" or "7" counts as minute 00, so "7" equals "7:00".
		assertTrue(TimeFormat.compareTime("8", "10:30") < 0);
		assertTrue(TimeFormat.compareTime("23:59", "0") > 0);
		assertEquals(0, TimeFormat.compareTime("7", "7:00"));
	}

	@Test
	public void timeRangeIncludesStartAndExcludesEnd() {
		assertTrue(TimeFormat.isInTimeRange(today(7, 0), "7:00", "9:30"));
		assertTrue(TimeFormat.isInTimeRange(today(9, 29), "7:00", "9:30"));
		// 9:29 is still inside but 9:30 is not, while 7:00 at the start is inside.
		assertFalse(TimeFormat.isInTimeRange(today(9, 30), "7:00", "9:30"));
	}

	@Test
	public void parseTimeIsOnTheFirstDayOf1970() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(TimeFormat.parseTime("17:30"));
		assertEquals(1970, c.get(Calendar.YEAR));
		assertEquals(1, c.get(Calendar.DAY_OF_YEAR));
		assertEquals(17, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
	}
}
