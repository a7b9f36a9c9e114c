/*
 * Stores boolean flags under caller-chosen keys in the "preference_store" file, through a single
 * shared instance that looks the file up on each call.
 */
package com.telbenex.basesdk.sp.impl.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherApplication;

/** Key/value flags kept in the app's "preference_store" SharedPreferences file. */
public class PreferenceStore {
	private static final PreferenceStore INSTANCE = new PreferenceStore();

	public static PreferenceStore getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs() {
		return LauncherApplication.getContext().getSharedPreferences("preference_store", Context.MODE_PRIVATE);
	}

	public boolean getBooleanValue(String key, boolean defaultValue) {
		return prefs().getBoolean(key, defaultValue);
	}

	public void setBooleanValue(String key, boolean value) {
		// The write is applied asynchronously, but later reads see it at once.
		prefs().edit().putBoolean(key, value).apply();
	}
}
