package com.telbenex.launcher.eyeprotect;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherApplication;

/**
 * Eye-protect state in the "eye_protect" SharedPreferences file. It is read again on each call,
 * because EyeProtectService runs in its own process and writes it too.
 */
public class EyeProtectPrefs {
	private static final EyeProtectPrefs INSTANCE = new EyeProtectPrefs();

	public static EyeProtectPrefs getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs() {
		return LauncherApplication.getContext().getSharedPreferences("eye_protect", Context.MODE_MULTI_PROCESS);
	}

	public boolean isEnabled() {
		return prefs().getBoolean("enabled", false);
	}

	public void setEnabled(boolean enabled) {
		prefs().edit().putBoolean("enabled", enabled).commit();
	}

	/** The on state as the service's on/off broadcasts tell it: the same flag as isEnabled. */
	public void setEyeProtectOn(boolean on) {
		setEnabled(on);
	}

	public long getEnableTime() {
		return prefs().getLong("enable_time", 0);
	}

	public void setEnableTime(long time) {
		prefs().edit().putLong("enable_time", time).commit();
	}

	public boolean isAlarmActive() {
		return prefs().getBoolean("alarm_active", false);
	}

	public void setAlarmActive(boolean active) {
		prefs().edit().putBoolean("alarm_active", active).commit();
	}

	/** 0 to 255; 122 until the user sets it. */
	public int getProtectAlpha() {
		return prefs().getInt("protect_alpha", 122);
	}

	public void setProtectAlpha(int alpha) {
		prefs().edit().putInt("protect_alpha", alpha).commit();
	}

	public boolean isScheduleEnabled() {
		return prefs().getBoolean("schedule_enabled", false);
	}

	public void setScheduleEnabled(boolean enabled) {
		prefs().edit().putBoolean("schedule_enabled", enabled).commit();
	}

	/** "HH:mm". */
	public String getStartTime() {
		return prefs().getString("start_time", "22:00");
	}

	public void setStartTime(String time) {
		prefs().edit().putString("start_time", time).commit();
	}

	public String getEndTime() {
		return prefs().getString("end_time", "07:00");
	}

	public void setEndTime(String time) {
		prefs().edit().putString("end_time", time).commit();
	}
}
