/*
 * Maps named launcher settings and counters to fixed keys in one SharedPreferences file, on top of
 * a few private typed get/put helpers. Every read looks up the file through the application
 * context, and every write is applied asynchronously. Keys made by adding a suffix, such as a back
 * type, slot, notice type or guide type, give each variant its own entry. Absent values fall back
 * to the default passed in each getter: false, 0, "" or null, or -1 for the channel overrides.
 */
package com.telbenex.basesdk.sp.impl.cross.commonpre;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The launcher's common key/value store, kept in the "common_prefs" SharedPreferences file.
 * Channel overrides (getChannel*, the bubble config getters) return -1 when unset, so callers fall
 * back to cloud config.
 */
public class CommonPrefs {
	private static final String FILE_NAME = "common_prefs";

	/**
	 * There is one shared instance, and the constructor is package-private, so outside code goes
	 * through getInstance.
	 */
	private static final CommonPrefs INSTANCE = new CommonPrefs();

	public static CommonPrefs getInstance() {
		return INSTANCE;
	}

	CommonPrefs() {
	}

	/**
	 * Looked up on each call rather than cached. Android returns the same SharedPreferences object
	 * for the same name within a process, so every call shares one in-memory copy.
	 */
	private SharedPreferences prefs() {
		return LauncherApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private String getString(String key, String defaultValue) {
		return prefs().getString(key, defaultValue);
	}

	private void putString(String key, String value) {
		// apply() updates the in-memory copy at once, so a following get sees the value. The disk
		// write happens later, and a failed write is not reported.
		prefs().edit().putString(key, value).apply();
	}

	private boolean getBoolean(String key, boolean defaultValue) {
		return prefs().getBoolean(key, defaultValue);
	}

	private void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	private int getInt(String key, int defaultValue) {
		return prefs().getInt(key, defaultValue);
	}

	private void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	private long getLong(String key, long defaultValue) {
		return prefs().getLong(key, defaultValue);
	}

	private void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	/** Drops the cheetah guide's one-shot game data (putGameDataJson). */
	public void clear() {
		// Only the guide game data key is removed; every other key in the file stays.
		prefs().edit().remove("game_guide_data").apply();
	}

	// Values under keys chosen by the caller.

	public long getLongValue(String key, long defaultValue) {
		// Caller-chosen keys live in the same file as the fixed keys below, so a key such as
		// "cheetah_tip_count" would read or overwrite that setting.
		return getLong(key, defaultValue);
	}

	public void setLongValue(String key, long value) {
		putLong(key, value);
	}

	public int getIntValue(String key, int defaultValue) {
		return getInt(key, defaultValue);
	}

	public void setIntValue(String key, int value) {
		putInt(key, value);
	}

	// Temperature unit: without a stored choice, Fahrenheit only for exactly Locale.US.

	public boolean hasUnitSetting() {
		// contains() tells "never chosen" apart from a stored false, which isUseFahrenheit alone
		// cannot do.
		return prefs().contains("use_fahrenheit");
	}

	public boolean isUseFahrenheit() {
		// Locale.equals compares language, country and variant. A default of en_US gives true,
		// while en_GB or plain English with no country gives false.
		return getBoolean("use_fahrenheit", Locale.US.equals(Locale.getDefault()));
	}

	public void setUseFahrenheit(boolean useFahrenheit) {
		putBoolean("use_fahrenheit", useFahrenheit);
	}

	public boolean isFloatingNoticeEnabled() {
		return getBoolean("floating_notice_enabled", true);
	}

	public void setFloatingNoticeEnabled(boolean enabled) {
		putBoolean("floating_notice_enabled", enabled);
	}

	/** Null when never stored. */
	public String getCachedCity() {
		return getString("cached_city", null);
	}

	public void setCachedCity(String city) {
		putString("cached_city", city);
	}

	// Weather widget back face.

	public boolean isBackSwitchEnabled() {
		return getBoolean("weather_back_switch_enabled", true);
	}

	/** True once the user has tapped the back-face switch button. */
	public boolean isSwitchGuideShown() {
		return getBoolean("weather_switch_guide_shown", false);
	}

	public void setSwitchGuideShown(boolean shown) {
		putBoolean("weather_switch_guide_shown", shown);
	}

	public boolean isGameClicked() {
		return getBoolean("weather_game_clicked", false);
	}

	public void setGameClicked(boolean clicked) {
		putBoolean("weather_game_clicked", clicked);
	}

	public int getBackShowCount(String backType) {
		// With backType "rain", the key is weather_back_show_count_rain, and it reads 0 before the
		// first increase.
		return getInt("weather_back_show_count_" + backType, 0);
	}

	public void increaseBackShowCount(String backType) {
		// This reads the current count and writes it plus one, so calling it twice for "rain" from
		// 0 stores 2.
		putInt("weather_back_show_count_" + backType, getBackShowCount(backType) + 1);
	}

	public boolean isWeatherShown() {
		return getBoolean("weather_back_weather_shown", false);
	}

	public void markWeatherShown() {
		putBoolean("weather_back_weather_shown", true);
	}

	/** Comma-separated millis of game back impressions; "" when none. */
	public String getGameTimes() {
		return getString("weather_back_game_times", "");
	}

	public void saveGameTimes(String times) {
		putString("weather_back_game_times", times);
	}

	public void resetGameTimes() {
		putString("weather_back_game_times", "");
	}

	public void setShowWeatherFirst(boolean weatherFirst) {
		putBoolean("weather_back_show_weather_first", weatherFirst);
	}

	/** Comma-separated millis of flips in the cloud time windows of one back type; "" when none. */
	public String getCloudTimes(String key) {
		return getString("weather_cloud_times_" + key, "");
	}

	public void saveCloudTimes(String times, String key) {
		putString("weather_cloud_times_" + key, times);
	}

	/** 0 when no flip was stored for the back type. */
	public long getLastBackFlipTime(String backType) {
		// Back and front flip times are kept separately for each back type, and both read 0 until
		// first set.
		return getLong("weather_last_back_flip_" + backType, 0);
	}

	public void setLastBackFlipTime(long time, String backType) {
		putLong("weather_last_back_flip_" + backType, time);
	}

	public long getLastFrontFlipTime(String backType) {
		return getLong("weather_last_front_flip_" + backType, 0);
	}

	public void setLastFrontFlipTime(long time, String backType) {
		putLong("weather_last_front_flip_" + backType, time);
	}

	public boolean shouldShowFlipGuide() {
		// Inverted so that a missing flag means the guide is still due. After setFlipGuideShown,
		// this returns false from then on.
		return !getBoolean("weather_flip_guide_shown", false);
	}

	public void setFlipGuideShown() {
		putBoolean("weather_flip_guide_shown", true);
	}

	// Weather greetings.

	public String getGreetingHistory() {
		return getString("weather_greeting_history", "");
	}

	public void setGreetingHistory(String history) {
		putString("weather_greeting_history", history);
	}

	/**
	 * Each notice type keeps its own index, starting at 0. For example, type 3 uses
	 * weather_notice_index_3.
	 */
	public int getNoticeIndex(int type) {
		return getInt("weather_notice_index_" + type, 0);
	}

	public void setNoticeIndex(int type, int index) {
		putInt("weather_notice_index_" + type, index);
	}

	/** The check counts as done once a result is stored. */
	public boolean isUsMccChecked() {
		// This tests presence, not value, so a stored false still counts as checked.
		return prefs().contains("us_mcc");
	}

	public void setUsMcc(boolean inUsMcc) {
		putBoolean("us_mcc", inUsMcc);
	}

	// Icon bubble reminder: channel overrides, -1 when unset.

	public boolean isFirstStartIgnored() {
		return getBoolean("bubble_first_start_ignored", false);
	}

	public int getReminderSwitch() {
		// The bubble overrides read -1 when absent, a value a real setting would not use, so
		// callers can tell "no override" apart from 0.
		return getInt("bubble_switch", -1);
	}

	public int getFirstStart() {
		return getInt("bubble_first_start", -1);
	}

	/** ";"-separated "name-weight" entries; "" when unset. */
	public String getAppNames() {
		return getString("bubble_app_names", "");
	}

	public long getIntervalTime() {
		return getLong("bubble_interval_time", -1);
	}

	public long getShowTime() {
		return getLong("bubble_show_time", -1);
	}

	public int getFrequency() {
		return getInt("bubble_frequency", -1);
	}

	public int getReminderId() {
		return getInt("bubble_id", -1);
	}

	public int getBubbleType() {
		return getInt("bubble_type", -1);
	}

	public String getAppsInfo() {
		return getString("bubble_apps_info", "");
	}

	public void setAppsInfo(String appsInfo) {
		putString("bubble_apps_info", appsInfo);
	}

	public void setReminderRecord(String record) {
		putString("bubble_reminder_record", record);
	}

	// Insert page and constellation data (JSON texts, "" when none).

	public String getInsertConfig() {
		return getString("insert_config", "");
	}

	public void setInsertConfig(String json) {
		putString("insert_config", json);
	}

	public void setInsertConfigUpdateTime(String time) {
		putString("insert_config_update_time", time);
	}

	public void setInsertConfigNextUrl(String url) {
		putString("insert_config_next_url", url);
	}

	public String getConstellationIndexJson() {
		return getString("constellation_index", "");
	}

	public void setConstellationIndexJson(String json) {
		putString("constellation_index", json);
	}

	public String getConstellationFailJson() {
		return getString("constellation_fail", "");
	}

	public void setConstellationFailJson(String json) {
		putString("constellation_fail", json);
	}

	public String getGameDataJson() {
		return getString("game_guide_data", "");
	}

	public void putGameDataJson(String json) {
		putString("game_guide_data", json);
	}

	// Floating game guide rotation.

	public int getGameIndex() {
		return getInt("floating_game_index", 0);
	}

	public void setGameIndex(int index) {
		putInt("floating_game_index", index);
	}

	public int getGameVersion() {
		return getInt("floating_game_version", 0);
	}

	public void setGameVersion(int version) {
		putInt("floating_game_version", version);
	}

	/**
	 * The key is guide_show_time_ plus the guide type. This is a different entry from the
	 * bubble_show_time that getShowTime() reads.
	 */
	public void setShowTime(long time, String guideType) {
		putLong("guide_show_time_" + guideType, time);
	}

	// Cheetah game dialogs: channel overrides, -1 ("" for strings) when unset.

	public int getChannelFirstStart() {
		return getInt("channel_cheetah_first_start", -1);
	}

	public int getChannelCheetahGameSwitch() {
		return getInt("channel_cheetah_switch", -1);
	}

	public int getChannelCheetahGameType() {
		return getInt("channel_cheetah_type", -1);
	}

	public int getChannelCheetahGameMaxTimes() {
		return getInt("channel_cheetah_max_times", -1);
	}

	public int getChannelClassification() {
		return getInt("channel_cheetah_classification", -1);
	}

	public String getChannelCategory() {
		return getString("channel_cheetah_category", "");
	}

	public String getCategoryReportExtra() {
		return getString("cheetah_category_report_extra", "");
	}

	public String getCurrentAppCategory() {
		return getString("cheetah_current_app_category", "");
	}

	public void setCurrentAppCategory(String category) {
		putString("cheetah_current_app_category", category);
	}

	/** How many times a cheetah game dialog was shown and dismissed. */
	public int getCheetahGameShownTimes() {
		return getInt("cheetah_shown_times", 0);
	}

	public void markDialogDismissed() {
		// This is a read-then-write of cheetah_shown_times, so a first dismissal stores 1.
		putInt("cheetah_shown_times", getCheetahGameShownTimes() + 1);
	}

	public void setLastCount(int sessionCount) {
		putInt("cheetah_last_session_count", sessionCount);
	}

	public void setLastDismissTime(long time) {
		putLong("cheetah_last_dismiss_time", time);
	}

	public void setLastGameHashCode(int hashCode) {
		putInt("cheetah_last_game_hash", hashCode);
	}

	public String getSessionId() {
		return getString("cheetah_session_id", "");
	}

	public int getTipCount() {
		return getInt("cheetah_tip_count", -1);
	}

	public void setTipCount(int count) {
		putInt("cheetah_tip_count", count);
	}

	public int getOnlineCount(int slot) {
		// Each slot has its own key and reads -1 until set. For example, slot 2 uses
		// cheetah_online_count_2.
		return getInt("cheetah_online_count_" + slot, -1);
	}

	public void setOnlineCount(int slot, int count) {
		putInt("cheetah_online_count_" + slot, count);
	}

	public String getLanguage() {
		return getString("cheetah_language", "");
	}

	// Game center: ";"-separated recent lists, "" when empty.

	public String getRecentPackages() {
		return getString("recent_packages", "");
	}

	public void setRecentPackages(String packages) {
		putString("recent_packages", packages);
	}

	public String getRecentNames() {
		return getString("recent_names", "");
	}

	public void setRecentNames(String names) {
		putString("recent_names", names);
	}

	public String getRecentLocals() {
		return getString("recent_locals", "");
	}

	public void setRecentLocals(String locals) {
		putString("recent_locals", locals);
	}

	public String getRecentCategories() {
		return getString("recent_categories", "");
	}

	public void setRecentCategories(String categories) {
		putString("recent_categories", categories);
	}

	public boolean isNotShowAgain() {
		return getBoolean("game_center_not_show_again", false);
	}

	public void setNotShowAgain(boolean notShowAgain) {
		putBoolean("game_center_not_show_again", notShowAgain);
	}

	// App usage tracking.

	/** yyyy-MM-dd of the day last reset; "" before the first. */
	public String getLastDate() {
		return getString("usage_last_date", "");
	}

	/** Starts a new day: records today as the last date. */
	public void resetDailyState() {
		// SimpleDateFormat without a locale uses the device's default locale and time zone. Code
		// comparing against getLastDate must format today the same way to match.
		putString("usage_last_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	public void setLastPackage(String packageName) {
		putString("usage_last_package", packageName);
	}

	/** Start time of the reported package; 0 when none. */
	public long getStartTime() {
		// Reads 0 until setStartTime has stored a time.
		return getLong("usage_start_time", 0);
	}

	public void setStartTime(long time) {
		putLong("usage_start_time", time);
	}

	public long getLastReportTime() {
		return getLong("memory_last_report_time", 0);
	}

	public void setLastReportTime(long time) {
		putLong("memory_last_report_time", time);
	}

	// Menu navigator guide.

	public void setGuideShown(boolean shown) {
		// Only the shown flag and show time are written here; no getter for them is provided in
		// this class.
		putBoolean("navigator_guide_shown", shown);
	}

	public void setGuideShowTime(long time) {
		putLong("navigator_guide_show_time", time);
	}
}
