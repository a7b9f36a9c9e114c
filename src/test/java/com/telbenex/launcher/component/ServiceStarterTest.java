/*
 * Checks that ServiceStarter falls back to a foreground start when a plain start is refused, and
 * that the foreground starter service then starts the real target and stops itself. A context
 * wrapper throws IllegalStateException from startService and records the intent passed to
 * startForegroundService. That recorded intent is then fed to ForegroundStarterService.
 */
package com.telbenex.launcher.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceStarterTest {

	@Test
	public void refusedStartGoesThroughTheForegroundStarter() {
		Application app = RuntimeEnvironment.getApplication();
		final Intent[] foreground = new Intent[1];
		ContextWrapper refusing = new ContextWrapper(app) {
			@Override
			public ComponentName startService(Intent service) {
				throw new IllegalStateException("background start not allowed");
			}

			@Override
			public ComponentName startForegroundService(Intent service) {
				foreground[0] = service;
				return service.getComponent();
			}
		};
		Intent target = new Intent("some.action").setPackage("other.pkg");
		ServiceStarter.startServiceCompat(refusing, target);
		assertNotNull(foreground[0]);

		// One start command is expected to start a service with the original action on the
		// application and then end through stopSelf.
		ForegroundStarterService service = Robolectric.buildService(ForegroundStarterService.class, foreground[0])
				.create().startCommand(0, 1).get();
		assertEquals("some.action", shadowOf(app).getNextStartedService().getAction());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
