/*
 * Static bridges for native ads: preloading is on whenever the app config has ads enabled, and
 * conversion hands the ad to NewsFlowAdManager's wrapper.
 */
package com.telbenex.launcher.business;

import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;
import com.telbenex.business.sdk.AdData;
import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.business.ad.NewsFlowAdManager;

public class NativeAdConverter {
	/** Ads may be preloaded whenever they are not disabled. */
	public static boolean isPreloadEnabled() {
		return !AppConfig.getInstance().isAdsDisabled();
	}

	public static AdData toAdData(u2c6u2ce_2 nativeAd) {
		return NewsFlowAdManager.wrapAd(nativeAd);
	}
}
