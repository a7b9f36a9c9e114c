package com.telbenex.launcher.view.splash.flow.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.telbenex.launcher.view.splash.ProgressCalculator;
import com.telbenex.launcher.view.splash.SplashSurfaceView;

/**
 * Opens a widening hole onto the home screen in 0.8 s, then ends the splash; when waitForData,
 * not before the launcher's data is ready.
 */
public class SplashAnimatedFlow extends SplashAnimationFlow {
	private final boolean waitForData;
	private final Paint clearPaint = new Paint();

	public SplashAnimatedFlow(SplashSurfaceView view, boolean waitForData, Paint paint) {
		super(view, paint);
		this.waitForData = waitForData;
		clearPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		float progress = ProgressCalculator.getProgress(startNanos, 0f, 0.8f);
		canvas.drawCircle(width / 2f, height / 2f, progress * (float) Math.hypot(width, height) / 2f, clearPaint);
		if (progress >= 1f && (!waitForData || view.dataReady)) {
			finish();
		}
	}
}
