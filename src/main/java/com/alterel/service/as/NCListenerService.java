/*
 * Gives the shared NotifyController an agent bound to this listener on connect and clears it on
 * disconnect. Posted notifications reach an agent only between the two, and posts arriving while
 * no agent is set are dropped.
 */
package com.alterel.service.as;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.notify.core.NotifyAgent;
import com.notify.core.NotifyController;

/** The notification listener: while connected, its agent blocks and cancels notifications. */
public class NCListenerService extends NotificationListenerService {
	@Override
	public void onListenerConnected() {
		NotifyController.getInstance().setAgent(new NotifyAgent(this));
	}

	@Override
	public void onListenerDisconnected() {
		NotifyController.getInstance().setAgent(null);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification notification) {
		NotifyAgent agent = NotifyController.getInstance().getAgent();
		if (agent != null) {
			agent.onPosted(notification);
		}
	}
}
