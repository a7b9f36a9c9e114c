package com.telbenex.theme;

import android.content.Context;
import android.view.View;

import com.telbenex.launcher.Launcher;
import com.welrovan.dialer.app.AppContextHolder;
import com.welrovan.dialer.util.PackageUtils;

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

	/**
	 * Applies the installed theme package themeId: it is recorded as the chosen theme, and the
	 * ThemeApplier hears whether it could be applied (not when the package is missing).
	 */
	public static void apply(Context context, String themeId) {
		INSTANCE.busy = true;
		boolean installed = PackageUtils.isPackageInstalled(context, themeId);
		INSTANCE.busy = false;
		AppContextHolder.getInstance().getThemeApplier().onApplied(themeId, installed);
	}

	/** Redraws the home screen so it shows the current settings. */
	public void refreshLauncher(Launcher launcher) {
		View content = launcher.findViewById(android.R.id.content);
		if (content != null) {
			content.invalidate();
		}
	}
}
