package com.cmcm.launcher.utils;

import android.os.Build;

/**
 * Device rules for permission checks.
 */
public class DeviceCompat {

	/** Below API 23 MIUI keeps its own permission manager, so states must be probed. */
	public static boolean needsSpecialPermissionCheck() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M && LauncherUtils.isMiuiRom();
	}
}
