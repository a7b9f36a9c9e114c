package com.telbenex.theme;

import android.view.View;

import com.telbenex.launcher.Launcher;

/**
 * The launcher's theme state.
 */
public class ThemeManager {
	private static final ThemeManager INSTANCE = new ThemeManager();

	/** True while a theme is being applied. */
	private volatile boolean busy;

	public static ThemeManager getInstance() {
		return INSTANCE;
	}

	public boolean isBusy() {
		return busy;
	}

	/** Redraws the home screen so it shows the current settings. */
	public void refreshLauncher(Launcher launcher) {
		View content = launcher.findViewById(android.R.id.content);
		if (content != null) {
			content.invalidate();
		}
	}
}
