package com.telbenex.launcher;

import android.content.Intent;

/** An installed app of the launcher, started by its intent. */
public class AppInfoUtils extends AppInfo {
	private final Intent intent;

	public AppInfoUtils(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
