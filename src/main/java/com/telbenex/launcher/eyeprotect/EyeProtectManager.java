package com.telbenex.launcher.eyeprotect;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.menu.setting.EyeProtectResultActivity;
import com.telbenex.launcher.menu.setting.NightShiftIntroState;

import java.util.Calendar;

/**
 * Drives eye protect: stores its state, starts EyeProtectService with a "mode" (2 on, 3 off,
 * 10 alpha, 9 the schedule's alarm with "key_state") and keeps the schedule's daily alarms.
 */
public class EyeProtectManager {
	private static final EyeProtectManager INSTANCE = new EyeProtectManager();

	public static EyeProtectManager getInstance() {
		return INSTANCE;
	}

	private static Context appContext() {
		return LauncherApplication.getContext();
	}

	/** The overlay needs the draw-over-other-apps permission from M on. */
	public boolean checkPermission() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(appContext());
	}

	/** Without the permission the schedule's alarms cannot show the overlay: they are dropped. */
	public void clearPermission() {
		cancelAlarms();
	}

	public void requestPermission(Context context, int from) {
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
	}

	/** Switches on once the permission is there. */
	public void apply(Context context, int from) {
		if (checkPermission()) {
			changeState(context, true, from);
		}
	}

	public void changeState(Context context, boolean on, int from) {
		EyeProtectPrefs.getInstance().setEnabled(on);
		context.startService(serviceIntent(context, on ? 2 : 3).putExtra("from", from));
	}

	/** The night-shift page's switch; a switch-on opens the result page. */
	public void switchEyeProtect(Context context, boolean on, int from) {
		if (on && !checkPermission()) {
			requestPermission(context, from);
			return;
		}
		changeState(context, on, from);
		if (on) {
			NightShiftIntroState.isActive = true;
			context.startActivity(new Intent(context, EyeProtectResultActivity.class));
		}
	}

	public boolean isEnabled() {
		return EyeProtectPrefs.getInstance().isEnabled();
	}

	/** Arms the schedule again from the stored start and end times, when it is on. */
	public void setEnabled(boolean scheduleChanged) {
		if (EyeProtectPrefs.getInstance().isScheduleEnabled()) {
			setAlarm(EyeProtectPrefs.getInstance().getStartTime(), "start_time", 0);
			setAlarm(EyeProtectPrefs.getInstance().getEndTime(), "end_time", 1);
			EyeProtectPrefs.getInstance().setAlarmActive(true);
		}
	}

	/** Eye protect found off: its schedule is dropped too. */
	public void disable() {
		cancelAlarms();
	}

	public void applyAlpha(int alpha) {
		EyeProtectPrefs.getInstance().setProtectAlpha(alpha);
		Context context = appContext();
		context.startService(serviceIntent(context, 10).putExtra("value_alpha", alpha));
	}

	public void cancelSchedule() {
		EyeProtectPrefs.getInstance().setScheduleEnabled(false);
		cancelAlarms();
	}

	/** The schedule switched on while eye protect is off: ask for the permission or switch on. */
	public void chooseSchedule(Activity activity, int from) {
		if (!checkPermission()) {
			requestPermission(activity, from);
			return;
		}
		EyeProtectPrefs.getInstance().setScheduleEnabled(true);
		changeState(activity, true, from);
		setEnabled(true);
	}

	private static Intent serviceIntent(Context context, int mode) {
		return new Intent(context, EyeProtectService.class).putExtra("mode", mode);
	}

	private PendingIntent alarmIntent(String state, int requestCode) {
		Context context = appContext();
		Intent intent = serviceIntent(context, 9).putExtra("key_state", state);
		return PendingIntent.getService(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private void setAlarm(String time, String state, int requestCode) {
		String[] parts = time.split(":");
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
		next.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		if (next.getTimeInMillis() <= System.currentTimeMillis()) {
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		AlarmManager alarmManager = (AlarmManager) appContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				alarmIntent(state, requestCode));
	}

	private void cancelAlarms() {
		AlarmManager alarmManager = (AlarmManager) appContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent("start_time", 0));
		alarmManager.cancel(alarmIntent("end_time", 1));
		EyeProtectPrefs.getInstance().setAlarmActive(false);
	}
}
