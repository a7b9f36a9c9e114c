// Stand-in for the maker's user-behaviour reporting client (infoc): it logs each event and sends nothing.
package com.telbenex.infoc.userbehavior;

import android.util.Log;

public class UserBehaviorReporter {
	private static final String TAG = "UserBehaviorReporter";
	private static final UserBehaviorReporter INSTANCE = new UserBehaviorReporter();

	public static UserBehaviorReporter getInstance() {
		return INSTANCE;
	}

	// keyValues alternate key, value, key, value...; an odd last key is logged with an empty value.
	public void report(boolean isSystem, String table, String... keyValues) {
		StringBuilder line = new StringBuilder(table);
		for (int i = 0; i < keyValues.length; i += 2) {
			line.append(' ').append(keyValues[i]).append('=').append(i + 1 < keyValues.length ? keyValues[i + 1] : "");
		}
		Log.i(TAG, (isSystem ? "system " : "") + line);
	}
}
