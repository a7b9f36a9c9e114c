package com.telbenex.launcher.guide;

/** Counts the launcher's sessions: each time the home screen comes back to the front. */
public class SessionCounter {
	private static int sessionCount;

	public static void onSessionStart() {
		sessionCount++;
	}

	public static int getSessionCount() {
		return sessionCount;
	}
}
