package com.notify.core;

import android.content.Context;

import com.telbenex.launcher.LauncherApplication;

/** Whether arrested notifications are gathered into a digest ("digest_on" in "notify_policy"). */
public class DigestSwitch {
	public boolean isOn() {
		return LauncherApplication.getContext().getSharedPreferences("notify_policy", Context.MODE_PRIVATE)
				.getBoolean("digest_on", false);
	}
}
