/*
 * Exercises the ad helpers: the loaders from AdLoaderFactory, AdCache, the cloud-config flags and
 * ProgressAnimator. Each loader takes a final flag; with true the test expects no callback and no
 * ad, with false a list load reports one load and two ads. Callbacks arrive through the main
 * looper, so each test idles it before asserting. The shared heard buffer collects each callback
 * as a word plus a space, so order and count are checked with one string compare.
 */
package com.telbenex.launcher.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdListManager;
import com.cmcm.adsdk.nativead.NewsFlowAdsLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final StringBuilder heard = new StringBuilder();

	@Test
	public void disabledLoadersStaySilentWhileEnabledOnesAnswer() {
		INativeAdListListener listener = new INativeAdListListener() {
			@Override
			public void adLoaded() {
				heard.append("loaded ");
			}

			@Override
			public void adFailedToLoad(int code) {
				heard.append("failed ");
			}
		};
		LauncherNativeAd nativeAd = AdLoaderFactory.create(context, "1", true);
		nativeAd.setNativeAdListener(listener);
		nativeAd.loadAd();
		nativeAd.preloadAd();
		NativeAdListManager list = AdLoaderFactory.create(context, "1", listener, true);
		list.loadAds(2);
		NewsFlowAdsLoader newsFlow = AdLoaderFactory.create(context, "1", 1, true);
		newsFlow.loadAds(1);
		// Runs any posted callbacks, so a silent loader is shown to be silent and not just late.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", heard.toString());
		assertNull(nativeAd.getAd());
		assertNull(list.getAdList());
		assertNull(newsFlow.getAd());

		// Same id and listener with the flag off; the single "loaded " comes from this load alone,
		// since the earlier loaders stayed silent.
		list = AdLoaderFactory.create(context, "1", listener, false);
		list.loadAds(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("loaded ", heard.toString());
		assertEquals(2, list.getAdList().size());
	}

	@Test
	public void adCacheKeepsTheFirstCallbackUntilCleared() {
		AdCache cache = AdCache.getInstance();
		// Registering again under the same key is ignored while a callback is held, so "second"
		// hears nothing from this load.
		cache.setCallback("first-callback", new Heard("first "));
		cache.setCallback("first-callback", new Heard("second "));
		cache.loadAd("first-callback");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("first loaded ", heard.toString());
		assertTrue(cache.isReady("first-callback"));

		// After clearCallback the key takes a new callback; showAd reports shown and dismissed to
		// it, and the ad is no longer ready.
		cache.clearCallback("first-callback");
		cache.setCallback("first-callback", new Heard("second "));
		cache.showAd("first-callback");
		assertEquals("first loaded second shown second dismissed ", heard.toString());
		assertFalse(cache.isReady("first-callback"));
	}

	@Test
	public void adFeatureFlagsFollowTheCloudConfig() {
		assertFalse(AdFeatureFlags.isStartPageLoading());
		assertFalse(AdFeatureFlags.isMenuPageAdClicked());
		// The flags read these cloud_config keys; a click area of 2 is enough for
		// isMenuPageAdClicked to become true.
		context.getSharedPreferences("cloud_config", Context.MODE_PRIVATE).edit()
				.putBoolean("9/startpage_fbads_loading/isloading", true)
				.putInt("9/menupage_fbads_clicked/menuads_click_area", 2).apply();
		assertTrue(AdFeatureFlags.isStartPageLoading());
		assertTrue(AdFeatureFlags.isMenuPageAdClicked());
	}

	@Test
	public void progressAnimatorReaches100ThenReportsTrue() {
		// Horizontal style, so the bar holds a progress value that can be read back.
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		ProgressAnimator animator = new ProgressAnimator(bar);
		final Boolean[] result = {null};
		animator.setCallback(new ProgressAnimator.ResultCallback<Boolean>() {
			@Override
			public void onResult(Boolean arg) {
				result[0] = arg;
			}
		});
		animator.advance();
		// Two seconds of main-looper time covers the whole climb to 100, after which the callback
		// gets true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(100, bar.getProgress());
		assertEquals(Boolean.TRUE, result[0]);
	}

	/**
	 * Tags each callback with its instance's name, so the buffer shows which registered callback
	 * heard it.
	 */
	private class Heard implements InterstitialAdCallBack {
		private final String name;

		Heard(String name) {
			this.name = name;
		}

		@Override
		public void onAdLoadFailed(int errorCode) {
			heard.append(name).append("failed ");
		}

		@Override
		public void onAdLoaded() {
			heard.append(name).append("loaded ");
		}

		@Override
		public void onAdClicked() {
		}

		@Override
		public void onAdDisplayed() {
			heard.append(name).append("shown ");
		}

		@Override
		public void onAdDismissed() {
			heard.append(name).append("dismissed ");
		}
	}
}
