package com.telbenex.launcher.theme;

import com.telbenex.launcher.LauncherHolder;

/** What the applied theme allows, and whether the home screen runs. */
public class ThemeConfig {
	private static final ThemeConfig sInstance = new ThemeConfig();

	public static ThemeConfig getInstance() {
		return sInstance;
	}

	/** No theme is applied through this class, so the launcher's default look holds. */
	public boolean isThemeApplied() {
		return false;
	}

	/** A theme's flags, by group and bit; without an applied theme none is set. */
	public boolean isFlagSet(int group, int flag) {
		return false;
	}

	public boolean isLauncherReady() {
		return LauncherHolder.getInstance().getLauncher() != null;
	}
}
