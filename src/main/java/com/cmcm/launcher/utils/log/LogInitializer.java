package com.cmcm.launcher.utils.log;

import android.content.Context;

import com.telbenex.launcher.menu.setting.feedback.util.OpLog;

/**
 * Brings the operation log up to date: its log files and a fresh system info.
 */
public class LogInitializer {

	public static void init(Context context, Object config) {
		OpLog.getInstance().writeSystemInfo();
	}
}
