/*
 * Sends the cheetah care events to the user behavior reporter, all into one table. Each public
 * method builds a flat list of alternating keys and values, always with "code" first, and passes
 * it on through send.
 */
package com.telbenex.launcher.cheetahcare.report;

import com.telbenex.infoc.userbehavior.UserBehaviorReporter;

/** Reports the cheetah game guide's steps and clicks as "launcher_cheetah_care" events. */
public class CheetahCareReporter {
	private static final String TABLE = "launcher_cheetah_care";

	/**
	 * keyValues alternates key and value, and each caller here passes an even count.
	 */
	private static void send(String... keyValues) {
		UserBehaviorReporter.getInstance().report(false, TABLE, keyValues);
	}

	public static void report(String code) {
		send("code", code);
	}

	public static void report(String code, String gameId) {
		send("code", code, "gameid", gameId);
	}

	public static void reportAction(String code, String moduleId) {
		send("code", code, "module", moduleId);
	}

	/**
	 * The count is sent as a string like every other value here: 12 goes out as "12".
	 */
	public static void reportCachedCoverCount(int count) {
		send("code", "cover_cached", "count", String.valueOf(count));
	}

	public static void reportCategoryInvalid(String code, String category, String validCategories, String extra) {
		send("code", code, "category", category, "valid", validCategories, "extra", extra);
	}

	/**
	 * reportGameShown and reportShow both send code "shown" and differ only in their last key,
	 * session or lang.
	 */
	public static void reportGameShown(String gameId, String dialogType, String sessionId) {
		send("code", "shown", "gameid", gameId, "type", dialogType, "session", sessionId);
	}

	public static void reportShow(String gameId, String dialogType, String language) {
		send("code", "shown", "gameid", gameId, "type", dialogType, "lang", language);
	}
}
