/*
 * Platform dimension lookups, screen width, edge-to-edge window setup and keyboard hiding; the
 * methods share no state and can be called in any order.
 */
package com.cmcm.launcher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class NavBarUtils {

	/** The platform's navigation bar dimension, 0 when it has none. */
	public static int getNavigationBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	public static int getScreenWidth() {
		// Resources.getSystem() needs no Context, so the width comes from the system display
		// metrics rather than an app's own configuration.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/** Lets the content draw behind transparent status and navigation bars. */
	public static void setupNavBar(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// The translucent flags are cleared because the bar colours set below do not take effect
		// while they are on, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint those
		// colours.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Content is laid out under both bars, and LAYOUT_STABLE keeps the insets fixed when the
		// bars show or hide.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.setNavigationBarColor(Color.TRANSPARENT);
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
