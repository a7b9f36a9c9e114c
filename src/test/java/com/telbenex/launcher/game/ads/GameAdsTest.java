/*
 * Checks the two game ad controllers, InterstitialAdController and RewardedVideoAdController. Each
 * test inits a singleton with a placement name, sets a load listener, then a display listener,
 * idling the main looper between steps. The listeners append words to heard, so the assertions
 * read the callback order as one string, and Reported.has checks the event reported when the
 * display listener is set.
 */
package com.telbenex.launcher.game.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelvito.sdk.actions.web.AdStateCallback;
import com.pelvito.sdk.actions.web.WebLifecycle;
import com.telbenex.infoc.userbehavior.Reported;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Collects callback names, each followed by a space, in the order they fire.
	 */
	private final StringBuilder heard = new StringBuilder();

	@Test
	public void interstitialAnswersReadyReportsTheShowAndReloadsAfterTheClose() {
		InterstitialAdController controller = InterstitialAdController.getInstance();
		controller.init(context, "game-interstitial");
		controller.setLoadListener(new Lifecycle());
		idle();
		// The first idle delivers onReady and nothing else.
		assertEquals("ready ", heard.toString());
		controller.setDisplayListener(new State());
		// The event is reported as soon as the display listener is set, before any further idle.
		assertTrue(Reported.has("launcher_game_center_business action=2 ad_type=cm"));
		idle();
		// After the close the controller loads again, giving a second "ready".
		assertTrue(heard.toString().endsWith("shown closed ready "));
		// The controller is a singleton, so each test releases its own at the end.
		controller.release();
	}

	@Test
	public void rewardedVideoAnswersReadyRewardsAndReloadsAfterTheClose() {
		RewardedVideoAdController controller = RewardedVideoAdController.getInstance();
		controller.init(context, "game-rewarded");
		controller.setLoadListener(new Lifecycle());
		idle();
		controller.setDisplayListener(new State());
		assertTrue(Reported.has("launcher_game_center_business action=4 ad_type=admob_video"));
		idle();
		assertTrue(heard.toString().endsWith("rewarded closed ready "));
		controller.release();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private class Lifecycle implements WebLifecycle {
		@Override
		public void onReady() {
			heard.append("ready ");
		}

		@Override
		public void onRelease() {
			heard.append("released ");
		}
	}

	private class State implements AdStateCallback {
		@Override
		public void onShown() {
			heard.append("shown ");
		}

		@Override
		public void onRewarded() {
			heard.append("rewarded ");
		}

		@Override
		public void onFailed() {
			heard.append("failed ");
		}

		@Override
		public void onClosed() {
			heard.append("closed ");
		}

		@Override
		public void onSkipped() {
			heard.append("skipped ");
		}
	}
}
