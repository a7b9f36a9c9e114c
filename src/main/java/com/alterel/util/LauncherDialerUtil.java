package com.alterel.util;

import android.content.Context;

import com.welrovan.dialer.activity.DialerActivity;

/** Opens the launcher's own dialer. */
public class LauncherDialerUtil {

	/** The recents tab with the dial pad, in the default theme. */
	public static void startCommonDialerActivity(Context context) {
		DialerActivity.startCallLogTab(context, null);
	}
}
