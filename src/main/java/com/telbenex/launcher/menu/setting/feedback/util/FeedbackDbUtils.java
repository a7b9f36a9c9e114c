package com.telbenex.launcher.menu.setting.feedback.util;

import android.content.Context;

import com.telbenex.launcher.menu.setting.feedback.activity.FeedbackEnvironment;

public class FeedbackDbUtils {

	/** Makes the feedback's folder, where its logs are kept. */
	public static void init(Context context) {
		FeedbackEnvironment.getBaseDir(context).mkdirs();
	}
}
