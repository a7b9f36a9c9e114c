/*
 * Exercises the extra-screen ad paths against the ad SDK as it runs under test.
 * CMAdManager.setLoadFailCode decides whether loads succeed, and Reported.has matches reported
 * event lines, taking patterns such as \d+. The tests cover F1pAdHelper showing an ad with its
 * stored time and daily count, NativeAdController's ready callback and failure report, and the
 * click reports of ads from NativeAdController and NativeAdLoader.
 */
package com.telbenex.launcher.extrascreen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cmcm.ads.nativead.CmNativeAd;
import com.cmcm.adsdk.CMAdManager;
import com.telbenex.infoc.userbehavior.Reported;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ads.AdCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtraScreenAdsTest {

	@Before
	public void freeThePlacement() {
		// Clears any callback an earlier test left on this placement id, so each test starts with
		// the placement free.
		AdCache.getInstance().clearCallback("2586101");
	}

	@After
	public void loadsSucceedAgain() {
		// Sets the fail code back to 0 so loads succeed in the next test.
		CMAdManager.setLoadFailCode(0);
	}

	@Test
	public void f1pShowStoresTimeAndCountAndAFailedLoadGivesStep6() {
		assertTrue(F1pAdHelper.showAd());
		shadowOf(Looper.getMainLooper()).idle();
		// Step 5 is reported only after the main looper delivers the load result.
		assertTrue(Reported.has("launcher_f1p_ad2 step=5"));

		// Called with true, showAd stores the last show time and raises today's count to 1. A
		// second call straight after returns false.
		assertTrue(F1pAdHelper.showAd(true));
		assertTrue(AdShowPrefs.getInstance().getExtraScreenLastShowTime() > 0);
		assertEquals(1, AdShowPrefs.getInstance().getExtraScreenTodayShowCount());
		assertFalse(F1pAdHelper.showAd(true));

		// With fail code 3 the next load fails, and the failure is reported as step 6.
		CMAdManager.setLoadFailCode(3);
		F1pAdHelper.showAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Reported.has("launcher_f1p_ad2 step=6"));
	}

	@Test
	public void nativeControllerAnswersReadyAndCountsNoFillAsReason1() {
		// An array, so the anonymous callback can count its calls.
		final int[] ready = {0};
		NativeAdController.Callback callback = new NativeAdController.Callback() {
			@Override
			public void onAdReady() {
				ready[0]++;
			}
		};
		NativeAdController controller = new NativeAdController(0);
		controller.setCallback(callback);
		controller.loadAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ready[0]);
		assertNotNull(controller.getAd());

		// Fail code 10004 must be reported with show_result=2 and fail_reason=1; the pattern
		// accepts any number for uptime2.
		CMAdManager.setLoadFailCode(10004);
		// No callback is set on this controller, so the failure is checked only through the
		// report.
		NativeAdController failing = new NativeAdController(0);
		failing.loadAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Reported.has("launcher_resultpage_negativescreen_ad uptime2=\\d+ value=1 adtype=0 show_result=2 fail_reason=1"));
	}

	@Test
	public void aClickReachesEachAdClickedForm() {
		NativeAdController controller = new NativeAdController(0);
		controller.setCallback(new NativeAdController.Callback() {
			@Override
			public void onAdReady() {
			}
		});
		controller.loadAd();
		// Loaded together with the controller's ad, so a single idle delivers both.
		NativeAdLoader loader = new NativeAdLoader((byte) 3);
		loader.loadAd();
		shadowOf(Looper.getMainLooper()).idle();

		clickOn(controller.getAd());
		assertTrue(Reported.has("launcher_cleanspeed_resultpage_ad scene=2 action=4"));
		clickOn(loader.getAd());
		assertTrue(Reported.has("launcher_noticebar action=5 stage=3"));
	}

	/**
	 * The click goes through a view registered with the ad. performClick returns true only when a
	 * click listener is attached, so the assert fails if registering set none.
	 */
	private static void clickOn(CmNativeAd ad) {
		View view = new View(LauncherApplication.getAppContext());
		ad.registerViewForInteraction(view);
		assertTrue(view.performClick());
	}
}
