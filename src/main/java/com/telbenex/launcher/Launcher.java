package com.telbenex.launcher;

import android.app.Activity;
import android.os.Bundle;

/** The home screen. */
public class Launcher extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		LauncherHolder.getInstance().setLauncher(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (LauncherHolder.getInstance().getLauncher() == this) {
			LauncherHolder.getInstance().setLauncher(null);
		}
	}
}
