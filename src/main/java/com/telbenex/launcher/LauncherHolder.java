package com.telbenex.launcher;

import android.content.Context;

public class LauncherHolder {
	private static final LauncherHolder sInstance = new LauncherHolder();

	private Launcher mLauncher;

	public static LauncherHolder getInstance() {
		return sInstance;
	}

	/** The running home activity, or null when none runs. */
	public Launcher getLauncher() {
		return mLauncher;
	}

	void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	public Context getContext() {
		return LauncherApplication.getContext();
	}
}
