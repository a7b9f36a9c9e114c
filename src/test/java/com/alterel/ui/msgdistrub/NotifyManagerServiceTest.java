/*
 * Drives NotifyManagerService through the client interface built from its binder, against a
 * connected NCListenerService that holds 35 active notifications. Blocking a package must reach
 * NotifyController's agent, and cancelling must remove the notification from the listener.
 * Arrested notifications must be readable in pages, where each page after the first needs the
 * token handed out with the first.
 */
package com.alterel.ui.msgdistrub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.alterel.service.as.NCListenerService;
import com.notify.core.NotifyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyManagerServiceTest {

	@Test
	public void blockAndCancelReachTheListenersAgentAndListsArePaged() throws Exception {
		NCListenerService listener = Robolectric.buildService(NCListenerService.class).create().get();
		listener.onListenerConnected();
		for (int i = 0; i < 35; i++) {
			shadowOf(listener).addActiveNotification("other.app", i, new Notification());
		}
		// Takes the binder from onBind and wraps it in the same interface that clients use.
		INotificationManagerService service = INotificationManagerService.Stub.asInterface(
				Robolectric.buildService(NotifyManagerService.class).create().get().onBind(new Intent()));

		service.blockNotification("other.app");
		assertTrue(NotifyController.getInstance().getAgent().isBlocked("other.app"));
		StatusBarNotification[] active = listener.getActiveNotifications();
		service.cancelNotification(new CMStatusBarNotification(active[0]));
		// Cancelling one of the 35 active notifications leaves 34.
		assertEquals(34, listener.getActiveNotifications().length);

		// All 35 notifications that were active at the start go into the junk list, including the
		// one cancelled.
		for (StatusBarNotification notification : active) {
			service.addArrestedNotification(new CMStatusBarNotification(notification), NotificationDataManager.TYPE_JUNK);
		}
		assertEquals(35, service.getArrestedListSize(NotificationDataManager.TYPE_JUNK));
		// The first page starts at 0 with size 30 and holds 30 items. The second starts at 30 and
		// passes the first page's token, so it holds the last 5.
		CMNotifyBeanWrapper first = service.getAllArrestedNotifications(0, 30, 0, false, NotificationDataManager.TYPE_JUNK);
		CMNotifyBeanWrapper second = service.getAllArrestedNotifications(30, 30, first.token, false,
				NotificationDataManager.TYPE_JUNK);
		assertEquals(30, first.result.size());
		assertEquals(5, second.result.size());
		// A token different from the one handed out is expected to make the service return null
		// instead of a page.
		assertNull(service.getAllArrestedNotifications(30, 30, first.token + 1, false, NotificationDataManager.TYPE_JUNK));
	}
}
