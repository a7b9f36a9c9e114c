// Stand-in for the cmcm ad SDK's common helpers: the screen size in pixels.
package com.cmcm.adsdk.util;

import android.content.Context;

public class KCommons {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
