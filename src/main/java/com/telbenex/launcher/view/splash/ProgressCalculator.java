package com.telbenex.launcher.view.splash;

public class ProgressCalculator {
	/** How far, from 0 to 1, an animation that starts delaySec after startNanos has run. */
	public static float getProgress(long startNanos, float delaySec, float durationSec) {
		float elapsed = (System.nanoTime() - startNanos) / 1e9f - delaySec;
		return Math.max(0f, Math.min(1f, elapsed / durationSec));
	}
}
