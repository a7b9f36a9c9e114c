/*
 * Draws a vertical band sweeping left to right over one second after start(); nothing shows before
 * start() or afterwards.
 */
package com.telbenex.launcher.view.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A band of light that crosses the surface once, in one second, from the time it is started. */
public class LightSweepEffect {
	private static final float DURATION_SEC = 1f;

	private final Paint paint = new Paint();
	private final float bandWidth;
	/**
	 * Zero means not started, which isFinished() and draw() both test.
	 */
	private long startNanos;

	public LightSweepEffect(Context context, float density) {
		bandWidth = 60f * density;
		paint.setColor(0x33FFFFFF);
	}

	public void start(long nanos) {
		startNanos = nanos;
	}

	public boolean isFinished() {
		return startNanos != 0 && ProgressCalculator.getProgress(startNanos, 0f, DURATION_SEC) >= 1f;
	}

	public void draw(Canvas canvas) {
		if (startNanos == 0 || isFinished()) {
			return;
		}
		// Progress 0 puts the band just off the left edge and 1 just past the right: with width
		// 1080 and a 180 px band, 0.5 gives x = 0.5 × 1260 − 180 = 450.
		float x = ProgressCalculator.getProgress(startNanos, 0f, DURATION_SEC) * (canvas.getWidth() + bandWidth) - bandWidth;
		canvas.drawRect(x, 0, x + bandWidth, canvas.getHeight(), paint);
	}
}
