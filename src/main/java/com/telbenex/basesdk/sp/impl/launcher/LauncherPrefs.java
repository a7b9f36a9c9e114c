/*
 * Gives untyped access to arbitrary caller-chosen keys in the "launcher_prefs" SharedPreferences
 * file through a single shared instance. Each getter returns the caller's default when the key is
 * absent, and each setter applies asynchronously.
 */
package com.telbenex.basesdk.sp.impl.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherApplication;

/** The launcher's own key/value store, the "launcher_prefs" SharedPreferences file. */
public class LauncherPrefs {
	private static final LauncherPrefs INSTANCE = new LauncherPrefs();

	public static LauncherPrefs getInstance() {
		return INSTANCE;
	}

	/**
	 * Looked up on every call; Android returns the same object for this name within a process.
	 */
	private SharedPreferences prefs() {
		return LauncherApplication.getContext().getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
	}

	public long getLongValue(String key, long defaultValue) {
		return prefs().getLong(key, defaultValue);
	}

	public void setLongValue(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public String getStringValue(String key, String defaultValue) {
		return prefs().getString(key, defaultValue);
	}

	public void setStringValue(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	/**
	 * Android throws ClassCastException if the key holds a value of another type, such as a long
	 * read as a boolean.
	 */
	public boolean getBooleanValue(String key, boolean defaultValue) {
		return prefs().getBoolean(key, defaultValue);
	}

	public void setBooleanValue(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public int getIntValue(String key, int defaultValue) {
		return prefs().getInt(key, defaultValue);
	}

	public void setIntValue(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public void removeKey(String key) {
		prefs().edit().remove(key).apply();
	}

	/**
	 * Use this to tell an absent key apart from one that holds the default value.
	 */
	public boolean hasKey(String key) {
		return prefs().contains(key);
	}
}
