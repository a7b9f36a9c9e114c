/*
 * A main-thread ticker aligned to wall-clock minutes. The first listener starts it, each tick
 * calls every listener and schedules the next tick, and removing the last listener cancels the
 * pending tick.
 */
package com.telbenex.launcher.customitem;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticks at the start of each minute, on the main thread, while anyone listens.
 */
public class CustomItemLooper {

	public interface LooperTask {
		void onLoop();
	}

	private static final CustomItemLooper INSTANCE = new CustomItemLooper();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LooperTask> tasks = new ArrayList<LooperTask>();

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Iterates over a copy so that a listener may add or remove listeners inside its
			// callback.
			for (LooperTask task : new ArrayList<LooperTask>(tasks)) {
				task.onLoop();
			}
			scheduleNextTick();
		}
	};

	public static CustomItemLooper getInstance() {
		return INSTANCE;
	}

	private void scheduleNextTick() {
		// Delay to the next whole minute: at 12:00:45.300 the remainder is 45300, so the tick
		// comes 14700 ms later.
		handler.postDelayed(tick, 60000 - System.currentTimeMillis() % 60000);
	}

	public void addListener(LooperTask task) {
		if (!tasks.contains(task)) {
			tasks.add(task);
			// Only the first listener schedules; later ones join the running chain, and a listener
			// already present is ignored.
			if (tasks.size() == 1) {
				scheduleNextTick();
			}
		}
	}

	public void removeListener(LooperTask task) {
		tasks.remove(task);
		if (tasks.isEmpty()) {
			handler.removeCallbacks(tick);
		}
	}
}
