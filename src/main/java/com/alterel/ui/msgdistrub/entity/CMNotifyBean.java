/*
 * Holds the identity of an arrested notification. Lists and the disk cache match on its key, and
 * the bitmap field stays null until a caller sets it.
 */
package com.alterel.ui.msgdistrub.entity;

import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

/** An arrested notification: its key, package and, once loaded, its picture. */
public class CMNotifyBean {
	public Bitmap bitmap;
	private final String mKey;
	private final String mPackageName;

	public CMNotifyBean(String key, String packageName) {
		mKey = key;
		mPackageName = packageName;
	}

	/**
	 * The notification must be non-null; only its key and package are kept.
	 */
	public CMNotifyBean(StatusBarNotification notification) {
		this(notification.getKey(), notification.getPackageName());
	}

	public String getKey() {
		return mKey;
	}

	public String getPackageName() {
		return mPackageName;
	}
}
