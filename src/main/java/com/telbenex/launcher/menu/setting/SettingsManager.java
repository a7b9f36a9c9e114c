/*
 * Holds the settings' listeners in a map from key to list, guarded by the instance lock. Writes go
 * through setBoolean, so each write is followed by a notice to the listeners of that key.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings rows' store, the "launcher_settings" SharedPreferences file (re-read on each call,
 * as the eye-protect service reads it from its own process), and the listeners of each key.
 */
public class SettingsManager {
	private static final SettingsManager INSTANCE = new SettingsManager();

	private final Map<String, List<SettingsListener>> listeners = new HashMap<String, List<SettingsListener>>();

	public static SettingsManager getInstance() {
		return INSTANCE;
	}

	private static SharedPreferences prefs() {
		return LauncherApplication.getContext().getSharedPreferences("launcher_settings",
				Context.MODE_MULTI_PROCESS);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		// commit writes synchronously, so listeners that read the key during notifyChanged already
		// see the new value.
		prefs().edit().putBoolean(key, value).commit();
		notifyChanged(key);
	}

	public synchronized void registerListener(String key, SettingsListener listener) {
		List<SettingsListener> list = listeners.get(key);
		if (list == null) {
			list = new ArrayList<SettingsListener>();
			listeners.put(key, list);
		}
		// A listener added twice under one key is kept once; a list emptied by unregisterListener
		// stays in the map.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void unregisterListener(String key, SettingsListener listener) {
		List<SettingsListener> list = listeners.get(key);
		if (list != null) {
			list.remove(listener);
		}
	}

	public void notifyChanged(String key) {
		List<SettingsListener> list;
		synchronized (this) {
			// The list is copied under the lock and the listeners run outside it, so a listener
			// may register or unregister during the callback without breaking the loop.
			list = listeners.get(key) == null ? null : new ArrayList<SettingsListener>(listeners.get(key));
		}
		if (list != null) {
			for (SettingsListener listener : list) {
				// Every listener of the key gets refreshTemperature, whatever the key is.
				listener.refreshTemperature();
			}
		}
	}
}
