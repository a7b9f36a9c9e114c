package com.telbenex.launcher.app;

import android.app.Activity;
import android.os.Bundle;

/** Base activity of the launcher's own screens. */
public class CustomActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen that must not open in the current situation closes itself right away.
		if (isForbidCreate()) {
			finish();
		}
	}

	/** Subclasses return true when the screen must not be shown. */
	protected boolean isForbidCreate() {
		return false;
	}
}
