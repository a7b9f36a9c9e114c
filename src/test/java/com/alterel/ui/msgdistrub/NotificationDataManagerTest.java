/*
 * Tests the client side of notification blocking. NotificationDataManager is a singleton that
 * binds to NotifyManagerService when the application starts, and here it is bound to service
 * objects the tests control. The tests check how the client reads the arrested-notification list
 * in pages and how binding turns on blocking in NotifyController's agent. Each start clears the
 * singleton's mInst field, so one test's binding does not carry over to the next. FlakyService
 * returns pages with scripted failures and records the first argument of every page call, which it
 * treats as the start index.
 */
package com.alterel.ui.msgdistrub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.alterel.service.as.NCListenerService;
import com.alterel.ui.msgdistrub.entity.CMNotifyBean;
import com.notify.core.NotifyAgent;
import com.notify.core.NotifyController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationDataManagerTest {

	/** A fresh client, bound by the app's start to the given service. */
	private static NotificationDataManager startBoundTo(NotifiManagerServiceImpl service) {
		Application app = RuntimeEnvironment.getApplication();
		// With mInst cleared, getInst builds a new client, so no binding from an earlier test is
		// reused.
		ReflectionHelpers.setStaticField(NotificationDataManager.class, "mInst", null);
		// Sends the bind for NotifyManagerService to the given object instead of starting a real
		// service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotifyManagerService.class),
				service);
		app.onCreate();
		// Runs the queued main-looper work, so the connection has reached the client before the
		// client is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return NotificationDataManager.getInst();
	}

	/**
	 * Reports 35 notifications but serves only the first served; fails the calls up to failUntil and
	 * the call failAt (counted from 1), and throws on a 21st call, as a read that never ends.
	 */
	private static class FlakyService extends NotifiManagerServiceImpl {
		final List<Integer> starts = new ArrayList<Integer>();
		int failUntil;
		int failAt;
		/**
		 * Setting this below 35 makes the service hold fewer items than getArrestedListSize
		 * reports.
		 */
		int served = 35;

		@Override
		public int getArrestedListSize(int type) {
			return 35;
		}

		@Override
		public CMNotifyBeanWrapper getAllArrestedNotifications(int max, int offset, long token, boolean old, int type) {
			starts.add(max);
			if (starts.size() > 20) {
				throw new IllegalStateException("still paging at " + max);
			}
			// With failAt set to 2, the first call returns a page and the second returns null.
			if (starts.size() <= failUntil || starts.size() == failAt) {
				return null;
			}
			CMNotifyBeanWrapper page = new CMNotifyBeanWrapper();
			page.result = new ArrayList<CMNotifyBean>();
			// Items run from max up to max+offset, cut off at served; for example, max 30, offset
			// 30 and served 35 give k30 to k34.
			for (int i = max; i < Math.min(max + offset, served); i++) {
				page.result.add(new CMNotifyBean("k" + i, "p"));
			}
			page.token = 7;
			return page;
		}
	}

	@Test
	public void appStartBindsAndEachConnectTurnsBlockingOn() {
		NCListenerService listener = Robolectric.buildService(NCListenerService.class).create().get();
		listener.onListenerConnected();
		ReflectionHelpers.setStaticField(NotificationDataManager.class, "mInst", null);
		// With no service bound, the client answers null for the white list and 0 for the list
		// size.
		assertNull(NotificationDataManager.getInst().getWhiteList());
		assertEquals(0, NotificationDataManager.getInst().getArrestedListSize(0));

		NotificationDataManager client = startBoundTo(new NotifiManagerServiceImpl());
		assertTrue(client.hasInited());
		assertNotNull(client.getWhiteList());
		// Binding alone is expected to make the agent block packages; an arbitrary package name
		// shows this.
		assertTrue(NotifyController.getInstance().getAgent().isBlocked("any.app"));
	}

	@Test
	public void blockingSetAtTheStartReachesAListenerConnectedLater() {
		// The agent is cleared first, so any blocking seen at the end must come from the listener
		// that connects after the client started.
		NotifyController.getInstance().setAgent(null);
		startBoundTo(new NotifiManagerServiceImpl());
		Robolectric.buildService(NCListenerService.class).create().get().onListenerConnected();
		assertTrue(NotifyController.getInstance().getAgent().isBlocked("any.app"));
	}

	@Test
	public void aFailedPageRestartsTheReadAndTenFailuresGiveAnEmptyList() {
		FlakyService service = new FlakyService();
		service.failAt = 2;
		// The first call, at 0, gives 30 items and the second, at 30, fails. The read then
		// restarts at 0 and continues at 30, which gives four calls and 35 items.
		assertEquals(35, startBoundTo(service).getAllArrestedList(0).size());
		assertEquals("[0, 30, 0, 30]", service.starts.toString());

		service.starts.clear();
		service.failAt = 0;
		// Calls one through ten now all fail. The client is expected to stop after exactly ten
		// attempts and return an empty list.
		service.failUntil = 10;
		assertEquals(0, NotificationDataManager.getInst().getAllArrestedList(0).size());
		assertEquals(10, service.starts.size());
	}

	@Test
	public void readingEndsWhenNotificationsWentAwayAfterTheSizeWasRead() {
		FlakyService service = new FlakyService();
		// The service reports 35 but holds 20. One page of 30 gives those 20, and the read must
		// end there rather than keep paging until the 21st call throws.
		service.served = 20;
		assertEquals(20, startBoundTo(service).getAllArrestedList(0).size());
	}

	@Test
	public void bootRefreshRunsOnceAfterTenMinutesOfUptime() {
		final int[] refreshes = new int[1];
		// Installs an agent that only counts refresh calls.
		NotifyController.getInstance().setAgent(new NotifyAgent(null) {
			@Override
			public void refresh() {
				refreshes[0]++;
			}
		});
		ReflectionHelpers.setStaticField(NotificationDataManager.class, "mInst", null);
		NotificationDataManager client = NotificationDataManager.getInst();
		client.refreshNotificationOnBooted();
		// Below ten minutes of uptime the call is expected to do nothing.
		assertEquals(0, refreshes[0]);
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		client.refreshNotificationOnBooted();
		client.refreshNotificationOnBooted();
		// After the clock moves ten minutes, the first call refreshes and the second does not, so
		// the refresh is expected to happen only once.
		assertEquals(1, refreshes[0]);
	}
}
