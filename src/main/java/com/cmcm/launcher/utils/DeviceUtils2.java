package com.cmcm.launcher.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alterel.util.NetworkUtil;
import com.telbenex.launcher.LauncherHolder;

/**
 * Device facts: network state, identifiers, install time and screen class. Methods without a
 * Context use the app context from LauncherHolder.
 */
public class DeviceUtils2 {

	private static Context context() {
		return LauncherHolder.getInstance().getContext();
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable() {
		return NetworkUtil.IsNetworkAvailable(context());
	}

	/** "wifi", "mobile" for any other connection, or "none" when offline. */
	public static String getNetworkType() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/**
	 * The Android id, a hex string. Callers also split devices into groups by one of its
	 * characters.
	 */
	public static String getAid() {
		return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The app's versionCode as a string. */
	public static String getVersionCode() {
		Context context = context();
		return String.valueOf(AppVersionUtils.getVersionCode(context, context.getPackageName()));
	}

	/** Milliseconds since the app was first installed (0 if that time cannot be read). */
	public static long getTimeSinceFirstInstall() {
		Context context = context();
		try {
			long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
			return System.currentTimeMillis() - installed;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The video and news screens are turned off on low-RAM devices. */
	public static boolean isSupportedDevice() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true;
		}
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		return am == null || !am.isLowRamDevice();
	}

	/** A tablet has a smallest screen width of at least 600dp. */
	public static boolean isTablet(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return Math.min(dm.widthPixels, dm.heightPixels) / dm.density >= 600;
	}

	public static boolean isLiveWallpaperSupported() {
		return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
	}

	/** The dialer's smart-dial contacts index is always built (DialerActivity opens it on start). */
	public static boolean isContactsDatabaseEnabled() {
		return true;
	}
}
