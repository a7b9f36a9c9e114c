package com.telbenex.launcher.business.lottery.ui.notification;

import android.content.Context;

/** Converts dp to pixels with the density taken by the last init. */
public class DimensionUtils {
	private static float sDensity = 1f;

	public static void init(Context context) {
		sDensity = context.getResources().getDisplayMetrics().density;
	}

	public static float dp2px(float dp) {
		return dp * sDensity;
	}
}
