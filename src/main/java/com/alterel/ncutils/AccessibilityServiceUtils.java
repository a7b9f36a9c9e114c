/*
 * Passes LauncherApplication's context to AccessibilityUtils.isAccessibilityServiceEnabled and
 * returns its answer unchanged.
 */
package com.alterel.ncutils;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.accessibility.AccessibilityUtils;

public class AccessibilityServiceUtils {
	public static boolean isAccessibilitySettingsOn() {
		return AccessibilityUtils.isAccessibilityServiceEnabled(LauncherApplication.getContext());
	}
}
