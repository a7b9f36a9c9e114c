package com.telbenex.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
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

	/** The drawable of that name the launcher shows, or null when there is none. */
	public Bitmap loadBitmap(String name) {
		Context context = LauncherApplication.getContext();
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
	}
}
