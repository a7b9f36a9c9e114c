/*
 * Runs CalendarService on assistant result JSON passed in the result_action extra and checks its
 * response. That response is either an insert intent for the calendar app or a toast when the
 * input can't be used.
 */
package com.telbenex.thirdsdk.cortana.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CalendarContract;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.util.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void handle(String json) {
		// handleIntent on the built service processes the intent synchronously, so the started
		// activity or toast exists as soon as handle returns.
		Intent intent = new Intent(app, CalendarService.class).putExtra("result_action", json);
		Robolectric.buildIntentService(CalendarService.class, intent).handleIntent();
	}

	@Test
	public void theLastAppointmentOpensTheCalendarsNewEvent() {
		handle("{\"appointments\":[{\"eventId\":\"1\",\"title\":\"Old\",\"startTime\":{\"date\":\"2030-01-01\",\"time\":\"09:00:00\"},"
				+ "\"endTime\":{\"date\":\"2030-01-01\",\"time\":\"09:30:00\"}},{\"eventId\":\"2\",\"title\":\"Dentist\","
				+ "\"startTime\":{\"date\":\"2030-01-02\",\"time\":\"10:00:00\"},\"endTime\":{\"date\":\"2030-01-02\",\"time\":\"11:00:00\"}}]}");
		// Of the two appointments, only the last becomes the insert intent. Its begin and end are
		// the date and time parts joined and parsed to millis.
		Intent insert = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		assertEquals("Dentist", insert.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals(DateTimeUtils.parseToMillis("2030-01-02 10:00:00"),
				insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(DateTimeUtils.parseToMillis("2030-01-02 11:00:00"),
				insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}

	@Test
	public void badJsonShowsTheNoAccountToast() {
		// An appointment with only a title, missing eventId and times, is expected to end in the
		// no-calendar-account toast instead of an insert.
		handle("{\"appointments\":[{\"title\":\"no id\"}]}");
		assertEquals(app.getString(R.string.cortana_no_calendar_account), ShadowToast.getTextOfLatestToast());
	}
}
