package com.cmcm.launcher.utils;

import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * ROM and device flags for the dialer.
 */
public class LauncherUtils {

	/** MIUI sets this system property on every build. */
	public static boolean isMiuiRom() {
		return !TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.name", ""));
	}

	/** Runtime permissions (API 23+) can be checked with the standard calls. */
	public static boolean supportsStandardPermissionCheck() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/** MIUI does not let other apps delete contacts (see DeleteContactDialog), so batch clean is hidden there. */
	public static boolean shouldHideCleanButton() {
		return isMiuiRom();
	}

	/** Starred contacts get their own section at the top, so the main list leaves them out. */
	public static boolean isStarredSeparated() {
		return true;
	}

	/** No ROM is known to need READ_CONTACTS in place of WRITE_CONTACTS for editing. */
	public static boolean useReadContactsPermission() {
		return false;
	}

	/** No device is known to need the old bitmap-extra crop on API 19. */
	public static boolean isLegacyCropDevice() {
		return false;
	}
}
