/*
 * Gathers device and app facts for a feedback from the application context, read again on each
 * call with nothing cached. getFeedbackInfo fills a FeedbackInfo, and the other getters each
 * return a single value as a string.
 */
package com.telbenex.launcher.menu.setting.feedback.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cmcm.launcher.utils.AppVersionUtils;
import com.cmcm.launcher.utils.DeviceUtils2;
import com.telbenex.launcher.LauncherApplication;

import java.io.File;
import java.util.Locale;

/**
 * The app and device facts the feedback form sends, and the feedback's folder.
 */
public class FeedbackEnvironment {
	private static final FeedbackEnvironment INSTANCE = new FeedbackEnvironment();

	public static FeedbackEnvironment getInstance() {
		return INSTANCE;
	}

	public static File getBaseDir(Context context) {
		return new File(context.getFilesDir(), "feedback");
	}

	public Context getContext() {
		return LauncherApplication.getContext();
	}

	public FeedbackInfo getFeedbackInfo() {
		Context context = getContext();
		FeedbackInfo info = new FeedbackInfo();
		info.version = AppVersionUtils.getVersionName(context);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephony == null ? null : telephony.getSimOperator();
		// The SIM operator string starts with the country code, so its first three characters are
		// kept; for example 123456 gives 123. No telephony service, or a string shorter than three
		// characters, gives an empty string.
		info.mcc = operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
		info.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		info.uuid = DeviceUtils2.getAid();
		// The device counts as rooted when an su binary exists at either path.
		info.rooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "yes" : "no";
		info.productId = context.getPackageName();
		info.channel = "";
		// deviceId is the same value as uuid.
		info.deviceId = info.uuid;
		return info;
	}

	/** The launcher's feedback app id. */
	public String getAppId() {
		return "12";
	}

	/** Total memory in MB. */
	public String getMemory() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
		// Bytes are turned into MB by integer division, so 3221225472 bytes gives 3072.
		return String.valueOf(memory.totalMem / (1024 * 1024));
	}

	public String getCores() {
		return String.valueOf(Runtime.getRuntime().availableProcessors());
	}

	public String getDpi() {
		return String.valueOf(metrics().densityDpi);
	}

	/** Width x height in pixels. */
	public String getVga() {
		return metrics().widthPixels + "x" + metrics().heightPixels;
	}

	/** The diagonal in inches. */
	public String getScreen() {
		DisplayMetrics m = metrics();
		// Each side is turned into inches with that axis's dpi. For example, 1080x1920 at 420 dpi
		// gives about 2.57 by 4.57 inches, a hypotenuse near 5.245, which is formatted as 5.2.
		double inches = Math.hypot(m.widthPixels / (double) m.xdpi, m.heightPixels / (double) m.ydpi);
		// Locale.US keeps a dot as the decimal mark whatever the device's locale.
		return String.format(Locale.US, "%.1f", inches);
	}

	private DisplayMetrics metrics() {
		return getContext().getResources().getDisplayMetrics();
	}
}
