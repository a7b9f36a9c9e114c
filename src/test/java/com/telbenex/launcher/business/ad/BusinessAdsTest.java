/*
 * Exercises the launcher's ad loaders and caches through their singletons. After each load it runs
 * queued main-looper work with idle(), so results are in place before they are checked. It covers
 * the search placement cache filled by NativeAdLoader, the news-flow cached ad, the wallpaper ad
 * queue and its activity, and the interstitial manager with its SIM-country check and delayed open
 * callback. It also covers the first-in-first-out pool that drops expired ads, and the
 * availability rules of native ad items and their wrapper. Because singletons are shared, counts
 * are taken relative to what is already there.
 */
package com.telbenex.launcher.business.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.alterel.ui.app.market.Ad;
import com.cmcm.ads.nativead.CmNativeAd;
import com.cmcm.adsdk.nativead.CMNativeAd;
import com.telbenex.business.sdk.AdConstants;
import com.telbenex.business.sdk.AdData;
import com.telbenex.business.sdk.AdSdkManager;
import com.telbenex.infoc.userbehavior.Reported;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.wallpaper.WallpaperAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BusinessAdsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void afterTheLauncherStartsRequestAdFillsSearchUpToTheLimit() {
		Robolectric.buildActivity(Launcher.class).setup();
		// Starting the launcher may already fill the search cache, so the count is taken after the
		// start and the checks are relative to it.
		int before = searchAds();
		NativeAdLoader.getInstance().requestAd(1);
		idle();
		assertEquals(before + 1, searchAds());
		assertEquals("Ad 1", AdSdkManager.getInstance().getAdDataCache().getAdData(AdConstants.AdPlacement.SEARCH)
				.get(before).getTitle());

		// Three more requests raise the count by only two, to the starting count plus 3 in all,
		// where the test expects it to stop.
		NativeAdLoader.getInstance().requestAd(1);
		NativeAdLoader.getInstance().requestAd(1);
		NativeAdLoader.getInstance().requestAd(1);
		idle();
		assertEquals(before + 3, searchAds());

		NativeAdLoader.getInstance().reportPageView("search");
		// The page-view report is checked through the first log line written under the manager's
		// tag.
		assertEquals("pv 80001", ShadowLog.getLogsForTag("CMAdManager").get(0).msg);
	}

	@Test
	public void newsFlowAdsAreCachedAndReported() {
		NewsFlowAdManager manager = NewsFlowAdManager.getInstance();
		manager.requestAd(1);
		idle();
		AdData ad = manager.getCachedAd();
		assertNotNull(ad);
		assertTrue(ad.isCmAd() && ad.isValid());
		// Reading the cached ad takes it out, so a second read gives null.
		assertNull(manager.getCachedAd());
		assertTrue(Reported.has("launcher_adSDK_ReturnAD value=3 result=1"));
	}

	@Test
	public void sevenLoadsKeepSixAndShowAdStartsTheActivity() {
		WallpaperAdLoader loader = WallpaperAdLoader.getInstance();
		// Drains whatever an earlier test left in the shared queue so that the count starts from
		// zero.
		while (loader.pollAd() != null) {
		}
		for (int i = 0; i < 7; i++) {
			loader.loadAd();
			idle();
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		loader.showAd(activity);
		assertEquals(WallpaperAdActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		idle();
		WallpaperAdActivity shown = Robolectric.buildActivity(WallpaperAdActivity.class).setup().get();
		assertFalse(((TextView) shown.findViewById(R.id.wallpaper_ad_title)).getText().toString().isEmpty());
		int left = 0;
		while (loader.pollAd() != null) {
			left++;
		}
		// Seven loads are expected to keep six ads, and showing one takes it out, leaving 5.
		assertEquals(5, left);
	}

	@Test
	public void admobInterstitialLoadsOutsideTheEuShowsAndOpensAfter200ms() {
		Robolectric.buildActivity(Launcher.class).setup();
		InterstitialAdManager2 manager = InterstitialAdManager2.getInstance();
		final int[] opened = {0};
		manager.setCallback(new InterstitialAdManager2.Callback() {
			@Override
			public void onAdOpen() {
				opened[0]++;
			}
		});
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// With the SIM country set to de, the preload is expected to give no ad to show. After
		// switching to us, a new preload gives one.
		shadowOf(tm).setSimCountryIso("de");
		manager.preloadAd();
		idle();
		assertFalse(manager.showAd());

		shadowOf(tm).setSimCountryIso("us");
		manager.preloadAd();
		idle();
		assertTrue(manager.showAd());
		assertEquals(0, opened[0]);
		// The open callback comes 200 ms after showAd, so the count stays 0 until the main looper
		// is run forward that far.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, opened[0]);
		assertTrue(manager.showAd());
	}

	@Test
	public void adCachePoolIsFirstInFirstOutAndDropsExpiredAds() {
		AdCachePool pool = AdCachePool.getInstance();
		CMNativeAd first = new CMNativeAd(null, 1);
		CMNativeAd second = new CMNativeAd(null, 2);
		// The expired ad is dropped when added, so two of the three are kept. Polls then return
		// them in the order they were added, and peek leaves its ad in place.
		pool.addAds(Arrays.<CmNativeAd>asList(expired(), first, second));
		assertEquals(2, pool.size());
		assertEquals(first, pool.pollAd().get(0));
		assertEquals(second, pool.peekAd().get(0));
		assertEquals(second, pool.pollAd().get(0));
		assertTrue(pool.pollAd().isEmpty());
	}

	@Test
	public void nativeAdItemTypeAndAvailability() {
		// The expected types are 3 for a new NativeAdItem, 2 for a bare Ad, and 1 once the Ad's
		// description is set as below.
		assertEquals(3, NativeAdItem.getAdType(new NativeAdItem()));
		Ad ad = new Ad();
		assertEquals(2, NativeAdItem.getAdType(ad));
		ad.setDes("x|isad=1|isad=0");
		assertEquals(1, NativeAdItem.getAdType(ad));

		assertTrue(NativeAdItem.isAvailable(ad));
		// Resource type 100 makes the ad unavailable while still counting as a valid type. Type 3
		// with ad status 1 is also unavailable, and so is null.
		ad.setResType(100);
		assertFalse(NativeAdItem.isAvailable(ad));
		assertTrue(NativeAdItem.isValidResType(ad));
		ad.setResType(3);
		ad.setAdStatus(1);
		assertFalse(NativeAdItem.isAvailable(ad));
		assertFalse(NativeAdItem.isAvailable(null));
	}

	@Test
	public void nativeExpiryBeatsTheAdFlag() {
		NativeAdItem item = new NativeAdItem();
		item.setAvailAble(true);
		// The wrapper follows the item's flag only until a native ad is set. An expired native ad
		// makes it unavailable even with the flag on, and a fresh one makes it available with the
		// flag off.
		MarketAdWrapper wrapper = new MarketAdWrapper(item, false);
		assertTrue(wrapper.isAvailable());
		item.setNativeAd(expired());
		assertFalse(wrapper.isAvailable());
		item.setAvailAble(false);
		item.setNativeAd(new CMNativeAd(null, 1));
		assertTrue(wrapper.isAvailable());
	}

	/**
	 * Returns an ad whose hasExpired always reports true, used by the pool and wrapper tests.
	 */
	private static CMNativeAd expired() {
		return new CMNativeAd(null, 0) {
			@Override
			public boolean hasExpired() {
				return true;
			}
		};
	}

	private static int searchAds() {
		return AdSdkManager.getInstance().getAdDataCache().getAdData(AdConstants.AdPlacement.SEARCH).size();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
