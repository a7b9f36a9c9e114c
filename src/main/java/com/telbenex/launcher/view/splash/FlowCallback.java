package com.telbenex.launcher.view.splash;

/** Told when the user accepts the privacy policy shown on the splash. */
public interface FlowCallback {
	void onPolicyAccepted();
}
