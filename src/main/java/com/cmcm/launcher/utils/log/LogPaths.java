package com.cmcm.launcher.utils.log;

import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedbackEnvironment;

import java.io.File;

/**
 * Where the logs a feedback sends lie: the operation log's folder.
 */
public class LogPaths {

	/** The system info the operation log writes; the feedback sends it as its log. */
	public static String getLogFilePath() {
		return new File(Logger2.getLogDir(), "system.info").getPath();
	}

	public static String getRootDir() {
		return FeedbackEnvironment.getBaseDir(LauncherApplication.getContext()).getPath();
	}
}
