package com.telbenex.launcher;

import android.app.Application;
import android.content.Context;

public class LauncherApplication extends Application {
	private static LauncherApplication sInstance;

	public static LauncherApplication getInstance() {
		return sInstance;
	}

	public static Context getAppContext() {
		return sInstance;
	}

	public static Context getContext() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
}
