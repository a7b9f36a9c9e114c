package com.telbenex.launcher.accessibility.guide;

import android.content.Context;
import android.widget.Toast;

import com.telbenex.launcher.R;

/** Tells the user, over the accessibility settings, which switch to turn on. */
public class AccessibilityGuide {
	public static void showGuide(Context context) {
		Toast.makeText(context.getApplicationContext(), R.string.accessibility_guide_tip, Toast.LENGTH_LONG).show();
	}
}
