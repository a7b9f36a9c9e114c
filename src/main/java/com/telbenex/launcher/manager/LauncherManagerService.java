/*
 * A bound service that exposes its binder for checking and adding class names in a stored string
 * set.
 */
package com.telbenex.launcher.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.telbenex.launcher.ILauncherManager;

import java.util.HashSet;
import java.util.Set;

/** Answers for the launcher's custom items, kept by class name in the "launcher_items" settings. */
public class LauncherManagerService extends Service {
	private static final String KEY_CUSTOM_ITEMS = "custom_items";

	private final ILauncherManager.Stub binder = new ILauncherManager.Stub() {
		@Override
		public boolean hasCustomItem(String className) {
			// A missing key yields an empty set, so an unknown name answers false.
			return items().getStringSet(KEY_CUSTOM_ITEMS, new HashSet<String>()).contains(className);
		}

		@Override
		public synchronized void addCustomItem(String className) {
			// The set from getStringSet must not be modified, so it is copied first. Adding a
			// duplicate leaves the set unchanged.
			Set<String> classNames = new HashSet<>(items().getStringSet(KEY_CUSTOM_ITEMS, new HashSet<String>()));
			classNames.add(className);
			items().edit().putStringSet(KEY_CUSTOM_ITEMS, classNames).apply();
		}
	};

	private SharedPreferences items() {
		return getSharedPreferences("launcher_items", Context.MODE_PRIVATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
