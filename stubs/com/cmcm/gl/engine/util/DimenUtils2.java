// Plain stand-in for the maker's GL view engine dimension helper: dp to pixels by the display density.
package com.cmcm.gl.engine.util;

import android.content.Context;

public class DimenUtils2 {
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
