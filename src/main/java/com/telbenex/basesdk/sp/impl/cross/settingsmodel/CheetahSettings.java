package com.telbenex.basesdk.sp.impl.cross.settingsmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.menu.setting.SettingsManager;

/**
 * The launcher's feature switches and flags, kept in the "cheetah_settings" SharedPreferences file.
 * The switches are on until turned off.
 */
public class CheetahSettings {
	private static final String FILE_NAME = "cheetah_settings";

	private static final CheetahSettings INSTANCE = new CheetahSettings();

	public static CheetahSettings getInstance() {
		return INSTANCE;
	}

	CheetahSettings() {
	}

	private SharedPreferences prefs() {
		return LauncherApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public boolean isCheetahGameEnabled() {
		return prefs().getBoolean("cheetah_game_enabled", true);
	}

	public boolean isWeatherNotifyEnabled() {
		return prefs().getBoolean("weather_notify_enabled", true);
	}

	public boolean isWeatherAutoReverseEnabled() {
		return prefs().getBoolean("weather_auto_reverse_enabled", true);
	}

	public boolean isTopNewsEnabled() {
		return prefs().getBoolean("top_news_enabled", true);
	}

	/** Millis of the last live news fetch; 0 when never fetched. */
	public long getLastNewsFetchTime() {
		return prefs().getLong("last_news_fetch_time", 0);
	}

	public void markNewsFetched() {
		prefs().edit().putLong("last_news_fetch_time", System.currentTimeMillis()).apply();
	}

	/** Kept where the pet page's switch row (type 1000) reads it. */
	public void setPetTipClosed(boolean closed) {
		SettingsManager.getInstance().setBoolean("setting_1000", closed);
	}

	/** Set when a note is written, cleared when the notes card reloads. */
	public boolean isNotebookReloadNeeded() {
		return prefs().getBoolean("notebook_reload_needed", false);
	}

	public void setNotebookReloadNeeded(boolean needed) {
		prefs().edit().putBoolean("notebook_reload_needed", needed).apply();
	}

	/** Digits allowed as the second digit of the version code to show the wallpaper ad; "" allows none. */
	public String getWallpaperAdConfig() {
		return prefs().getString("wallpaper_ad_config", "");
	}
}
