package com.telbenex.launcher.ui;

import android.view.View;

import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.NavBarUtils;

/**
 * Pads a screen drawn behind the system bars so its content stays clear of them.
 */
public class ImmersiveUtils {

	public static void fitStatusBar(View view) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DisplayUtils.getStatusBarHeight(view.getContext()),
				view.getPaddingRight(), view.getPaddingBottom());
	}

	public static void fitNavigationBar(View view) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
				view.getPaddingBottom() + NavBarUtils.getNavigationBarHeight(view.getContext()));
	}
}
