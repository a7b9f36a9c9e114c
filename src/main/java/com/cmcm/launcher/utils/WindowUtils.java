package com.cmcm.launcher.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

public class WindowUtils {

	/**
	 * The window type for an overlay: from O on the application overlay, when the app may draw
	 * over others, else -1 (none usable); before O the given fallback.
	 */
	public static int getWindowType(Context context, int fallback) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return Settings.canDrawOverlays(context) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : -1;
		}
		return fallback;
	}
}
