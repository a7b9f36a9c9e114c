package com.cmcm.launcher.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version details of installed packages, read from the PackageManager.
 */
public class AppVersionUtils {

	/** The app's versionName, or "" if it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The versionCode of the given package, or 0 if it is not installed. */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getAppPackage(Context context) {
		return context.getPackageName();
	}
}
