package com.alterel.base.util.system;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Window and density measures.
 */
public class DimenUtils {

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** The launcher icon side in pixels for a screen density: 48 dp. */
	public static int getIconHWByDensity(int dpi) {
		return 48 * dpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	public static int dp2px(Context context, int dp) {
		return (int) (dp * getDensity(context) + 0.5f);
	}
}
