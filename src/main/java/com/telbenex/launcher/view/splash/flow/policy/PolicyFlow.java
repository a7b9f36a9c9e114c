/*
 * Base of the splash's policy step: it keeps the view, a shared paint and the surface size, and
 * gives no-op hooks for surface, touch, lifecycle and drawing that subclasses override as needed.
 */
package com.telbenex.launcher.view.splash.flow.policy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.telbenex.launcher.view.splash.SplashSurfaceView;

/** What the splash asks of the user before its animation: it is done once isCompleted(). */
public abstract class PolicyFlow {
	protected final SplashSurfaceView view;
	protected final Paint paint;
	protected boolean hotStart;
	protected int width;
	protected int height;

	protected PolicyFlow(SplashSurfaceView view, Paint paint) {
		this.view = view;
		this.paint = paint;
	}

	public void setHotStart(boolean hotStart) {
		this.hotStart = hotStart;
	}

	public abstract boolean isCompleted();

	public void onTextsMeasured() {
	}

	public void onSurfaceCreated() {
	}

	/**
	 * Subclasses overriding this must call super, or width and height stay 0.
	 */
	public void onSurfaceChanged(int format, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void onTouchEvent(MotionEvent event) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void onDismiss() {
	}

	public void draw(Canvas canvas) {
	}
}
