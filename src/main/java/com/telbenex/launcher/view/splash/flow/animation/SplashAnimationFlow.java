package com.telbenex.launcher.view.splash.flow.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.telbenex.launcher.view.splash.SplashSurfaceView;

/** The splash's last part, drawn after the policy flow and the light sweep; it ends the splash. */
public abstract class SplashAnimationFlow {
	protected final SplashSurfaceView view;
	protected final Paint paint;
	protected int width;
	protected int height;
	protected long startNanos;
	private boolean finished;

	protected SplashAnimationFlow(SplashSurfaceView view, Paint paint) {
		this.view = view;
		this.paint = paint;
	}

	public void onSurfaceChanged(int format, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void onTouchEvent(MotionEvent event) {
	}

	public boolean isFinished() {
		return finished;
	}

	/** Ends the splash, once. */
	protected void finish() {
		if (!finished) {
			finished = true;
			view.markFinished();
			view.dismiss();
		}
	}

	/** The first frame starts the flow's clock. */
	public void draw(Canvas canvas) {
		if (startNanos == 0) {
			startNanos = System.nanoTime();
		}
	}
}
