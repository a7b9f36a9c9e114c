package com.telbenex.infoc.userbehavior;

import org.robolectric.shadows.ShadowLog;

/** Reads the events that the reporter stand-in logged in this test. */
public class Reported {
	/** Whether an event was logged as a line matching this pattern, e.g. "launcher_f1p_ad2 step=6". */
	public static boolean has(String pattern) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserBehaviorReporter")) {
			if (item.msg.matches(pattern)) {
				return true;
			}
		}
		return false;
	}
}
