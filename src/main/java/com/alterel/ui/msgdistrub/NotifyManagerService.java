/*
 * Returns the same binder object on every bind, so all bound clients share one
 * NotifiManagerServiceImpl.
 */
package com.alterel.ui.msgdistrub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The notification-blocking service; NotificationDataManager binds it. */
public class NotifyManagerService extends Service {
	private final NotifiManagerServiceImpl mBinder = new NotifiManagerServiceImpl();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
