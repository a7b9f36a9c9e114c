package com.cmcm.launcher.utils;

import android.os.Looper;

/**
 * UI-thread helpers on top of ThreadManager's queue 0 (UI) and queue 1 (background).
 */
public class UiThreadUtils {

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** Always posts, also when called on the UI thread, so the task runs after the current one. */
	public static void runOnUiThread(Runnable runnable) {
		ThreadManager.post(0, runnable);
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		ThreadManager.postDelayed(0, runnable, delayMillis);
	}

	public static void runInBackground(Runnable runnable) {
		ThreadManager.post(1, runnable);
	}
}
