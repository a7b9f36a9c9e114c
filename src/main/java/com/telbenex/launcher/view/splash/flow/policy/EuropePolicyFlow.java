/*
 * Draws a notice and a button near the bottom of the surface until a finger lifts inside the
 * button; that tap marks the flow completed, tells the callback and stops further drawing.
 */
package com.telbenex.launcher.view.splash.flow.policy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.telbenex.launcher.R;
import com.telbenex.launcher.view.splash.FlowCallback;
import com.telbenex.launcher.view.splash.SplashSurfaceView;

/**
 * In the EU the splash shows the privacy notice with an accept button at the bottom, and waits
 * until the user taps it.
 */
public class EuropePolicyFlow extends PolicyFlow {
	private final FlowCallback callback;
	private final String notice;
	private final String accept;
	private final RectF button = new RectF();
	/**
	 * Volatile, so a tap recorded on one thread is seen by isCompleted() and draw() on any other.
	 */
	private volatile boolean accepted;

	public EuropePolicyFlow(SplashSurfaceView view, Paint paint, FlowCallback callback) {
		super(view, paint);
		this.callback = callback;
		notice = view.getResources().getString(R.string.splash_policy_notice);
		accept = view.getResources().getString(R.string.splash_policy_accept);
	}

	@Override
	public boolean isCompleted() {
		return accepted;
	}

	@Override
	public void onSurfaceChanged(int format, int width, int height) {
		super.onSurfaceChanged(format, width, height);
		float density = view.getResources().getDisplayMetrics().density;
		// The button is 160 dp wide and 48 dp tall, its bottom 72 dp above the surface's: at
		// density 2 on 1080×1920 it spans 380–700 by 1680–1776 px.
		button.set(width / 2f - 80 * density, height - 120 * density, width / 2f + 80 * density, height - 72 * density);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		// Before onSurfaceChanged the button rect is empty and contains no point, so taps then do
		// nothing.
		if (!accepted && event.getAction() == MotionEvent.ACTION_UP && button.contains(event.getX(), event.getY())) {
			accepted = true;
			if (callback != null) {
				callback.onPolicyAccepted();
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (accepted) {
			return;
		}
		float density = view.getResources().getDisplayMetrics().density;
		paint.setAlpha(255);
		paint.setTextSize(14f * density);
		canvas.drawText(notice, (width - paint.measureText(notice)) / 2f, button.top - 24 * density, paint);
		canvas.drawRoundRect(button, 8 * density, 8 * density, paint);
		// The label's color is saved and restored so the shared paint keeps its color for other
		// drawing.
		int color = paint.getColor();
		paint.setColor(0xFF1E3A6E);
		canvas.drawText(accept, button.centerX() - paint.measureText(accept) / 2f, button.centerY() + 5 * density, paint);
		paint.setColor(color);
	}
}
