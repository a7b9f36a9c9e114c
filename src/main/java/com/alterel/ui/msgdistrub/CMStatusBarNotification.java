package com.alterel.ui.msgdistrub;

import android.service.notification.StatusBarNotification;

/** Carries a posted notification to the blocking service. */
public class CMStatusBarNotification {
	private final StatusBarNotification mNotification;

	public CMStatusBarNotification(StatusBarNotification notification) {
		mNotification = notification;
	}

	public StatusBarNotification get() {
		return mNotification;
	}
}
