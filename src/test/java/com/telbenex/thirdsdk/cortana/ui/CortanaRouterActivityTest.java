/*
 * Robolectric tests for the way into the assistant. CortanaHelper.startEntryActivity starts
 * CortanaRouterActivity, which starts CortanaLoginActivity2, and that screen's sign-in button
 * leads to a broadcast and to CortanaActivity. Each hop is followed by taking the next started
 * intent and building the activity it names from it. A second test removes the active network and
 * checks that a sign-in click leaves the progress view hidden.
 */
package com.telbenex.thirdsdk.cortana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CortanaRouterActivityTest {

	@Test
	public void theEntryLeadsThroughSignInToTheAssistant() {
		Application app = RuntimeEnvironment.getApplication();
		CortanaHelper.startEntryActivity(app, -1);
		// getNextStartedActivity removes and returns started intents in start order, so each call
		// reads the newest hop once.
		Intent route = shadowOf(app).getNextStartedActivity();
		assertEquals(CortanaRouterActivity.class.getName(), route.getComponent().getClassName());

		Robolectric.buildActivity(CortanaRouterActivity.class, route).setup();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(CortanaLoginActivity2.class.getName(), login.getComponent().getClassName());

		CortanaLoginActivity2 activity = Robolectric.buildActivity(CortanaLoginActivity2.class, login).setup().get();
		activity.findViewById(R.id.cortana_login_signin).performClick();
		// The main looper clock is advanced 700 ms so that delayed work posted by the click runs
		// before the broadcast and the next start are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals("com.telbenex.thirdsdk.cortana.ui.LogInActivity_action",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CortanaActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(CortanaHelper.isAuthReady2());
	}

	@Test
	public void anOfflineSignInLeavesTheLoginScreenUsable() {
		Application app = RuntimeEnvironment.getApplication();
		// A null active network makes ConnectivityManager report no connection for the rest of
		// this test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CortanaLoginActivity2 activity = Robolectric.buildActivity(CortanaLoginActivity2.class).setup().get();
		activity.findViewById(R.id.cortana_login_signin).performClick();
		// The progress view must be GONE, so an offline attempt leaves the sign-in screen free to
		// use.
		assertEquals(View.GONE, activity.findViewById(R.id.cortana_progress_view).getVisibility());
	}
}
