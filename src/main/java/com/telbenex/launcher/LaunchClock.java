package com.telbenex.launcher;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

/** When this process started, on the uptime clock. */
public class LaunchClock {
	private static final long LOADED = SystemClock.uptimeMillis();

	public static long getStartUptime() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Process.getStartUptimeMillis() : LOADED;
	}
}
