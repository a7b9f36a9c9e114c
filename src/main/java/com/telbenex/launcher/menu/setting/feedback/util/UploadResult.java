/*
 * Built from the server reply and the upload's start time. run logs through the inherited logger
 * when one is set, reports the result and duration, then posts a toast to the main thread.
 */
package com.telbenex.launcher.menu.setting.feedback.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cmbase.CmBaseUtils;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedbackEnvironment;

/**
 * Judges a feedback upload by the server's reply (none means it failed), reports it and tells the
 * user.
 */
public class UploadResult extends CmBaseUtils.AdListener2 {
	private final String reply;
	private final long startMillis;

	public UploadResult(String reply, long startMillis) {
		this.reply = reply;
		this.startMillis = startMillis;
	}

	public boolean isSuccess() {
		// Only a null reply counts as failure; an empty reply still counts as success.
		return reply != null;
	}

	@Override
	public void run() {
		final boolean success = isSuccess();
		long duration = System.currentTimeMillis() - startMillis;
		if (logger != null) {
			logger.log("feedback upload " + (success ? "ok" : "failed") + " in " + duration + " ms");
		}
		// The result is sent as 1 for success and 2 for failure, with the duration in
		// milliseconds.
		UserBehaviorReporter.getInstance().report(false, "launcher_feedback_upload", "result",
				success ? "1" : "2", "time", String.valueOf(duration));
		// The toast is posted to the main looper, so run can be called from any thread. It uses
		// the application context, so no activity has to still be open.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FeedbackEnvironment.getInstance().getContext(),
						success ? R.string.feedback_upload_ok : R.string.feedback_upload_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
