/*
 * Wraps a news-flow ad loader that is built once for a fixed placement with a count of 1, and
 * converts the CmNativeAd it caches into AdData. requestAd registers this object as the loader's
 * listener, records the start time and reports a load event. onAdLoaded reports the time since
 * that start plus a success result, and onAdLoadFailed reports a failure result. getCachedAd takes
 * an ad from the loader and wraps it.
 */
package com.telbenex.launcher.business.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.ads.nativead.CmNativeAd;
import com.cmcm.adsdk.nativead.CMNativeAd;
import com.cmcm.adsdk.nativead.NewsFlowAdsLoader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.telbenex.business.sdk.AdData;
import com.telbenex.business.sdk.AdRequestListener;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ads.AdLoaderFactory;
import com.telbenex.launcher.util.AdTypeUtils;

import java.util.List;

public class NewsFlowAdManager implements NewsFlowAdsLoader.NewsFlowAdListener, AdRequestListener {

	private static NewsFlowAdManager instance;
	private String placeId = "YOUR_PLACEMENT_ID";
	private int adCount = 1;
	private long requestStartTime = 0;

	/**
	 * Every use checks the loader for null first.
	 */
	NewsFlowAdsLoader loader;

	public NewsFlowAdManager() {
		// Field initializers run before this body, so placeId and adCount already hold their
		// values here.
		loader = AdLoaderFactory.create(LauncherApplication.getInstance().getApplicationContext(), placeId, adCount);
	}

	public synchronized static NewsFlowAdManager getInstance() {
		if (instance == null) {
			instance = new NewsFlowAdManager();
		}
		return instance;
	}

	@Override
	public void requestAd(int iconCount){
		if (loader != null) {
			loader.setNativeListLoaderLisenter(this);
			// The start time is taken just before loadAds so the duration reported in onAdLoaded
			// covers the whole load.
			requestStartTime = System.currentTimeMillis();
			loader.loadAds(iconCount);
			// The value "3" matches the ReturnAD events below, tying the request to its result.
			UserBehaviorReporter.getInstance().report(false, "launcher_adSDK_LoadAD", "value", String.valueOf(3));
		}
	}

	public AdData getCachedAd() {
		// Null when there is no loader or when getAd gives null, because wrapAd returns null for a
		// null ad.
		return loader != null? wrapAd(loader.getAd()) : null;
	}

	/**
	 * The list, render and error callbacks of AdRequestListener do nothing in this class.
	 */
	@Override
    public void onAdListLoaded(List<AdData> ads) {

    }

	@Override
	public void onAdRendered(Context context, View v, AdData ad) {

	}

	@Override
	public void onAdError(String s) {

	}

	/**
	 * Returns an anonymous AdData that reads each field from the CmNativeAd on every call. The
	 * package name is always null and the ad is never an operation or collection ad.
	 */
	public static AdData wrapAd(final CmNativeAd ad) {

		if (ad != null) {
			return new AdData() {
				@Override
				public String getTitle() {
					return ad.getAdTitle();
				}

				@Override
				public String getDescription() {
					return ad.getAdBody();
				}

				@Override
				public String getIconUrl() {
					return ad.getAdIconUrl();
				}

				@Override
				public String getCoverImageUrl() {
					return ad.getAdCoverImageUrl();
				}

				@Override
				public String getCallToAction() {
					return ad.getAdCallToAction();
				}

				@Override
				public String getPackageName() {
					return null;
				}

				@Override
				public void registerView(final View view) {
					if (view != null) {
						ad.registerViewForInteraction(view);
					}
				}

				@Override
				public void unregisterView() {
					ad.unregisterView();
				}

				@Override
				public boolean isAvailable() {
					return !ad.hasExpired();
				}

				@Override
				public boolean isOperationOrCollectionAd() {
					return false;
				}

				@Override
				public boolean isCmAd() {
					// True only when the type name is exactly "cm".
					return "cm".equals(ad.getAdTypeName());
				}

				@Override
				public boolean isDownloadAd() {
					String adType = ad.getAdTypeName();
					// Tests the ad type name with the "ab" prefix, whereas MarketAdWrapper tests
					// the package name.
					return !TextUtils.isEmpty(adType) && adType.startsWith("ab");
				}

				@Override
				public void setReUseAd() {
					// Only CMNativeAd supports being marked for reuse; other types are ignored.
					if (null != ad && ad instanceof CMNativeAd) {
						((CMNativeAd) ad).setReUseAd();
					}
				}

				@Override
				public int getAdType() {
					return AdTypeUtils.getAdType(ad);
				}

				@Override
				public View getAdChoicesView(Context context) {
					if (AdTypeUtils.shouldShowAdChoices(ad)) {
						return new AdChoicesView(context, (NativeAd) ad.getAdObject(), true);
					}
					return null;
				}

				@Override
				public Object getAdObject() {
					return ad.getAdObject();
				}

				@Override
				public String getAdTypeName() {
					return ad.getAdTypeName();
				}
			};
		}
		return null;
	}

	@Override
	public void onAdLoaded() {
		// Timing is reported once per request, because the start time is reset to 0 after
		// reporting. If the clock has not moved, nothing is reported and the start time is kept.
		// For example, a start of 1000 and a current time of 1450 report "450".
		if (requestStartTime > 0) {
			long duration = System.currentTimeMillis() - requestStartTime;
			if (duration > 0) {
				UserBehaviorReporter.getInstance().report(false, "launcher_menu_adddata_time", "value", String.valueOf(duration));
				requestStartTime = 0;
			}
		}
		// Result "1" marks success; onAdLoadFailed sends the same event with "2".
		UserBehaviorReporter.getInstance().report(false, "launcher_adSDK_ReturnAD", "value",
				String.valueOf(3), "result",
				String.valueOf(1));
	}

	@Override
	public void onAdLoadFailed() {
		UserBehaviorReporter.getInstance().report(false, "launcher_adSDK_ReturnAD", "value",
				String.valueOf(3), "result",
				String.valueOf(2));
	}

	/**
	 * Clicks on news-flow ads are not handled here.
	 */
	@Override
	public void onAdClick(CmNativeAd ad) {

	}
}
