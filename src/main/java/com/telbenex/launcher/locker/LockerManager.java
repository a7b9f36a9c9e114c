/*
 * A single shared instance whose getConfig opens the settings file through the application context
 * each time it is called.
 */
package com.telbenex.launcher.locker;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherApplication;

/** Holds the locker's configuration, kept in the "locker_config" settings file. */
public class LockerManager {
	private static final LockerManager sInstance = new LockerManager();

	public static LockerManager getInstance() {
		return sInstance;
	}

	public SharedPreferences getConfig() {
		// The platform caches preferences by name, so repeated calls return the same object.
		return LauncherApplication.getContext().getSharedPreferences("locker_config", Context.MODE_PRIVATE);
	}
}
