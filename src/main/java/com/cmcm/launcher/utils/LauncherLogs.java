package com.cmcm.launcher.utils;

import android.util.Log;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedbackEnvironment;

import java.io.File;

/**
 * The app's logger, a thin wrapper over android.util.Log. Callers use it as LauncherLogs or as
 * the nested Logger2, which inherits the same static methods.
 */
public class LauncherLogs {

	public static class Logger2 extends LauncherLogs {

		/** The operation log's folder. */
		public static File getLogDir() {
			return new File(FeedbackEnvironment.getBaseDir(LauncherApplication.getContext()), "logs");
		}
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
