package com.cmcm.launcher.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, at once or after a delay; a scheduled task can be cancelled
 * until it runs.
 */
public class TaskScheduler {

	public interface Task extends Runnable {
	}

	private static final TaskScheduler INSTANCE = new TaskScheduler();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static TaskScheduler getInstance() {
		return INSTANCE;
	}

	public static void schedule(Runnable task) {
		schedule(task, 0);
	}

	public static void schedule(Runnable task, long delayMillis) {
		HANDLER.postDelayed(task, delayMillis);
	}

	/** A null task is ignored. */
	public static void cancel(Runnable task) {
		if (task != null) {
			HANDLER.removeCallbacks(task);
		}
	}
}
