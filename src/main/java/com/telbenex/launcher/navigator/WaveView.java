/*
 * Fades the whole view from fully visible to clear over each 1200 ms cycle, repeating until stop
 * or release.
 */
package com.telbenex.launcher.navigator;

import android.animation.ValueAnimator;
import android.content.Context;

import com.cmcm.gl.view.GLView;

/** Rings that widen and fade around a centre point, over and over while started. */
public class WaveView extends GLView {
	/**
	 * Length of one fade cycle, in milliseconds.
	 */
	private static final long PERIOD = 1200;

	private int centerX;
	private int centerY;
	private ValueAnimator animator;

	public WaveView(Context context) {
		super(context);
	}

	public void setCenter(int x, int y) {
		centerX = x;
		centerY = y;
	}

	public void start() {
		// Cancels any running animator first, so calling start twice never leaves two animators
		// fighting over alpha.
		stop();
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(PERIOD);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Alpha is one minus the animated value: it starts at 1 and falls toward 0 at the
				// end of each cycle.
				setAlpha(1f - (float) valueAnimator.getAnimatedValue());
			}
		});
		animator.start();
	}

	public void stop() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	public void release() {
		stop();
		// After release the view stays clear until start is called again.
		setAlpha(0f);
	}
}
