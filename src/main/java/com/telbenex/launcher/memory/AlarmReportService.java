/*
 * Schedules a daily alarm that starts this background service, which then sends at most one memory
 * report per day. schedule sets a repeating wall-clock alarm whose PendingIntent carries a fixed
 * action. onHandleIntent runs on the service's worker thread, checks that action and calls
 * reportMemoryOncePerDay, which compares the current time against a stored last-report time.
 */
package com.telbenex.launcher.memory;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

public class AlarmReportService extends IntentService {
	public static volatile boolean initialized = false;

	public AlarmReportService() {
		super("TSILZGUUSCGDFAQAGI");
	}

	public static void schedule(Context context) {
		// The flag is per process and is set only after the alarm is registered, so a failed
		// attempt can be retried on a later call.
		if (initialized) {
			return;
		}

		try {
			Log.d("AlarmReportService", "init");
			Intent intent = new Intent(context, AlarmReportService.class);
			intent.setAction("com.telbenex.launcher.memory.TSILZGUUSCGDFAQAGI.OEIJQKYLSEOLPBJNRHFE");
			PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// 设置定时器
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.cancel(pendingIntent);
			long start = System.currentTimeMillis() + 2 * 60 * 60 * 3 * 1000; // 六个小时
			long interval = 24 * 60 * 60 * 1000; // 每天一次
			alarmMgr.setRepeating(AlarmManager.RTC, start, interval, pendingIntent);
			initialized = true;
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	protected void reportMemoryOncePerDay() {
		long lastReportTime = CommonPrefs.getInstance().getLastReportTime();
		long now = System.currentTimeMillis();
		long interval = now - lastReportTime;
		final long oneDay = 24 * 60 * 60 * 1000;
		// A stored time of 0 counts as never reported. The time is saved before reporting, so a
		// failed report is not retried until a day later.
		if (lastReportTime == 0 || interval >= oneDay) {
			CommonPrefs.getInstance().setLastReportTime(now);
			new MemoryStats().report("1", true);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && "com.telbenex.launcher.memory.TSILZGUUSCGDFAQAGI.OEIJQKYLSEOLPBJNRHFE".equals(intent.getAction())) {
			reportMemoryOncePerDay();
		}
	}
}
