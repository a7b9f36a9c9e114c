package com.telbenex.launcher.util;

import android.util.Log;

/**
 * The plug-in system's log.
 */
public class PluginLog {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
