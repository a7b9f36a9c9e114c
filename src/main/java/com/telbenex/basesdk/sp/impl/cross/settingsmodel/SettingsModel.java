package com.telbenex.basesdk.sp.impl.cross.settingsmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.observer.ObservableModel;
import com.telbenex.launcher.LauncherApplication;

/**
 * The settings model shown by the settings screen, kept in the "settings_model" SharedPreferences
 * file. Every write tells the observers the key that changed. Coordinates are Float.MAX_VALUE
 * until stored.
 */
public class SettingsModel extends ObservableModel {
	private static final String FILE_NAME = "settings_model";

	private static final SettingsModel INSTANCE = new SettingsModel();

	public static SettingsModel getInstance() {
		return INSTANCE;
	}

	SettingsModel() {
	}

	private SharedPreferences prefs() {
		return LauncherApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private void putFloat(String key, float value) {
		prefs().edit().putFloat(key, value).apply();
		notifyChanged(key);
	}

	public boolean isLauncherDialerEnabled() {
		return prefs().getBoolean("launcher_dialer_enabled", true);
	}

	public float getLatitude() {
		return prefs().getFloat("latitude", Float.MAX_VALUE);
	}

	public void setLatitude(float latitude) {
		putFloat("latitude", latitude);
	}

	public float getLongitude() {
		return prefs().getFloat("longitude", Float.MAX_VALUE);
	}

	public void setLongitude(float longitude) {
		putFloat("longitude", longitude);
	}

	public float getCachedLatitude() {
		return prefs().getFloat("cached_latitude", Float.MAX_VALUE);
	}

	public void setCachedLatitude(float latitude) {
		putFloat("cached_latitude", latitude);
	}

	public float getCachedLongitude() {
		return prefs().getFloat("cached_longitude", Float.MAX_VALUE);
	}

	public void setCachedLongitude(float longitude) {
		putFloat("cached_longitude", longitude);
	}

	/** Stamps the stored position with the time it was saved (wall clock and elapsed realtime). */
	public void save() {
		prefs().edit().putLong("location_time", System.currentTimeMillis())
				.putLong("location_elapsed_realtime_nanos", SystemClock.elapsedRealtimeNanos()).apply();
		notifyChanged("location_time");
	}

	public long getLocationTime() {
		return prefs().getLong("location_time", 0);
	}

	public long getElapsedRealtimeNanos() {
		return prefs().getLong("location_elapsed_realtime_nanos", 0);
	}
}
