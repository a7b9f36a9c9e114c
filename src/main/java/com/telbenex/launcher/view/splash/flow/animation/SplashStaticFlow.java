/*
 * Ends the splash on a finger lift, or on the first frame drawn half a second after the flow's
 * first frame; finish() acts only once, whichever comes first.
 */
package com.telbenex.launcher.view.splash.flow.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.telbenex.launcher.view.splash.ProgressCalculator;
import com.telbenex.launcher.view.splash.SplashSurfaceView;

/** Holds the splash half a second, or until a tap, then ends it. */
public class SplashStaticFlow extends SplashAnimationFlow {
	public SplashStaticFlow(SplashSurfaceView view, Paint paint) {
		super(view, paint);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Sets startNanos on the first frame; the check below relies on it, since a zero start
		// would read as long finished.
		super.draw(canvas);
		if (ProgressCalculator.getProgress(startNanos, 0f, 0.5f) >= 1f) {
			finish();
		}
	}
}
