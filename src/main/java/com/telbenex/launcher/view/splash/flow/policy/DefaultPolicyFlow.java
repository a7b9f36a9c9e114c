package com.telbenex.launcher.view.splash.flow.policy;

import android.graphics.Paint;

import com.telbenex.launcher.view.splash.SplashSurfaceView;

/** Outside the EU nothing is asked: the flow is complete from the start. */
public class DefaultPolicyFlow extends PolicyFlow {
	public DefaultPolicyFlow(SplashSurfaceView view, Paint paint) {
		super(view, paint);
	}

	@Override
	public boolean isCompleted() {
		return true;
	}
}
