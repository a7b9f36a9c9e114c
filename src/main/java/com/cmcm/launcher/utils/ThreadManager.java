package com.cmcm.launcher.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.SparseArray;

/**
 * Numbered task queues. Queue 0 is the UI thread; every other number is its own background
 * thread, started on first use, so tasks on one queue run one after another.
 */
public class ThreadManager {

	private static final SparseArray<Handler> HANDLERS = new SparseArray<Handler>();

	private static synchronized Handler handler(int thread) {
		Handler handler = HANDLERS.get(thread);
		// A queue whose thread ended (a task threw) is started again, so later tasks still run.
		if (handler == null || !handler.getLooper().getThread().isAlive()) {
			Looper looper;
			if (thread == 0) {
				looper = Looper.getMainLooper();
			} else {
				HandlerThread handlerThread = new HandlerThread("ThreadManager-" + thread,
						Process.THREAD_PRIORITY_BACKGROUND);
				handlerThread.start();
				looper = handlerThread.getLooper();
			}
			handler = new Handler(looper);
			HANDLERS.put(thread, handler);
		}
		return handler;
	}

	public static void post(int thread, Runnable runnable) {
		handler(thread).post(runnable);
	}

	public static void postDelayed(int thread, Runnable runnable, long delayMillis) {
		handler(thread).postDelayed(runnable, delayMillis);
	}

	public static void removeCallbacks(int thread, Runnable runnable) {
		handler(thread).removeCallbacks(runnable);
	}

	/** True when the calling thread is the thread of the given queue. */
	public static boolean runningOn(int thread) {
		return Looper.myLooper() == handler(thread).getLooper();
	}
}
