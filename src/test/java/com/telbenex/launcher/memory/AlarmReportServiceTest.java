/*
 * Checks that application start schedules the memory report alarm. It then delivers that alarm's
 * intent to AlarmReportService twice and expects a single report: the stored report time is
 * unchanged after the second delivery, and the launcher_mem_new event is logged once.
 */
package com.telbenex.launcher.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlarmReportServiceTest {

	@Test
	public void appStartArmsTheAlarmWhichReportsOnceADay() {
		Application app = RuntimeEnvironment.getApplication();
		// The flag is reset so that onCreate arms the alarm even if an earlier test in this
		// process already set it up.
		AlarmReportService.initialized = false;
		app.onCreate();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertNotNull(alarm);
		// The intent saved in the alarm's PendingIntent is what the system would deliver, so the
		// service receives the same input.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();

		AlarmReportService service = Robolectric.buildService(AlarmReportService.class).create().get();
		service.onHandleIntent(intent);
		long first = CommonPrefs.getInstance().getLastReportTime();
		// A second delivery right away must not report again; the unchanged last report time shows
		// the guard held.
		service.onHandleIntent(intent);
		assertEquals(first, CommonPrefs.getInstance().getLastReportTime());
		int reports = 0;
		// Reports are counted by their log lines under the reporter tag; one line shows that the
		// second call logged nothing.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserBehaviorReporter")) {
			reports += item.msg.startsWith("launcher_mem_new") ? 1 : 0;
		}
		assertEquals(1, reports);
	}
}
