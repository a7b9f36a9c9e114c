package com.telbenex.launcher.view.splash.report;

import com.telbenex.infoc.userbehavior.UserBehaviorReporter;

/** The times of a cold start, in ms from the process start: first splash frame and its end. */
public class ColdStartTimer {
	private long firstFrameTime;
	private long destroyTime;

	public void setFirstFrameTime(long time) {
		firstFrameTime = time;
	}

	public void setDestroyTime(long time) {
		destroyTime = time;
	}

	public void report() {
		UserBehaviorReporter.getInstance().report(false, "launcher_cold_start_time", "first_frame",
				String.valueOf(firstFrameTime), "destroy", String.valueOf(destroyTime));
	}
}
