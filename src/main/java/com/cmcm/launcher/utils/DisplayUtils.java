/*
 * Reads screen size and status bar height from the context's display metrics and platform
 * resources, and turns dp into pixels.
 */
package com.cmcm.launcher.utils;

import android.content.Context;

public class DisplayUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Rounds to the nearest pixel. */
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.625 gives
		// 26.25 + 0.5 = 26.75, which the cast cuts to 26.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 0 when the platform has no status bar dimension. */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
