/*
 * Decides and carries out the blocking of notifications for one connected listener service.
 * Per-package blocked and released sets combine with a block-all flag: block and release move a
 * package between the two sets, blockAll clears the released exceptions, and releaseAll clears the
 * blocked list. onPosted checks a notification, then cancels and arrests it; refresh runs the same
 * check over the notifications already showing.
 */
package com.notify.core;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.alterel.ui.msgdistrub.CMStatusBarNotification;
import com.alterel.ui.msgdistrub.NotificationDataManager;
import com.alterel.ui.msgdistrub.util.NotifyPolicyHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Blocks notifications through the connected listener: block flags per package, or all packages
 * but the released ones. A blocked notification is cancelled and kept in the arrested list.
 */
public class NotifyAgent {
	private final NotificationListenerService mListener;
	/**
	 * The sets are synchronized and the flag volatile, so changes made on one thread are seen by
	 * checks made on another.
	 */
	private final Set<String> mBlocked = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> mReleased = Collections.synchronizedSet(new HashSet<String>());
	private volatile boolean mBlockAll;

	public NotifyAgent(NotificationListenerService listener) {
		mListener = listener;
	}

	public void block(String pkg) {
		mReleased.remove(pkg);
		mBlocked.add(pkg);
	}

	public void release(String pkg) {
		mBlocked.remove(pkg);
		mReleased.add(pkg);
	}

	public void blockAll() {
		mBlockAll = true;
		mReleased.clear();
	}

	public void releaseAll() {
		mBlockAll = false;
		mBlocked.clear();
	}

	public boolean isBlocked(String pkg) {
		// A package is blocked when it is listed, or when all packages are blocked and it isn't
		// released; for example, after blockAll() then release("a"), "a" passes and every other
		// package is blocked.
		return mBlocked.contains(pkg) || (mBlockAll && !mReleased.contains(pkg));
	}

	public void cancel(String pkg, String tag, int id) {
		mListener.cancelNotification(pkg, tag, id);
	}

	public void cancelByKey(String key) {
		mListener.cancelNotification(key);
	}

	/** Cancels and arrests the notification when its package is blocked and not white-listed. */
	public void onPosted(StatusBarNotification notification) {
		String pkg = notification.getPackageName();
		// Skips notifications the user can't clear, this listener's own, those from unblocked
		// packages and white-listed ones; the white list is read anew on each call.
		if (!notification.isClearable() || pkg.equals(mListener.getPackageName()) || !isBlocked(pkg)
				|| new NotifyPolicyHelper().getWhiteList().contains(pkg)) {
			return;
		}
		// Cancels the notification by its key before arresting a copy of it.
		cancelByKey(notification.getKey());
		NotificationDataManager.getInst().addToArrestedList(new CMStatusBarNotification(notification),
				NotificationDataManager.TYPE_ALL);
	}

	public void refresh() {
		StatusBarNotification[] active = mListener.getActiveNotifications();
		// A null result is treated as no notifications.
		if (active != null) {
			for (StatusBarNotification notification : active) {
				onPosted(notification);
			}
		}
	}
}
