package com.telbenex.launcher.util;

import com.cmcm.ads.nativead.CmNativeAd;
import com.cmcm.adsdk.util.UniversalAdUtils;
import com.facebook.ads.NativeAd;

public class AdTypeUtils {
	public static final int AD_TYPE_OTHER = 0;
	public static final int AD_TYPE_FACEBOOK = 1;
	public static final int AD_TYPE_ADMOB = 2;
	public static final int AD_TYPE_CM = 3;

	/** The ad's network, from its type name. */
	public static int getAdType(CmNativeAd ad) {
		String name = ad == null ? null : ad.getAdTypeName();
		if (UniversalAdUtils.isFacebookAd(name)) {
			return AD_TYPE_FACEBOOK;
		} else if (UniversalAdUtils.isAdMobAd(name)) {
			return AD_TYPE_ADMOB;
		} else if ("cm".equals(name)) {
			return AD_TYPE_CM;
		}
		return AD_TYPE_OTHER;
	}

	/** An AdMob app-install ad: an AdMob ad that is not a content ad. */
	public static boolean isAdMobInstallAd(CmNativeAd ad) {
		return getAdType(ad) == AD_TYPE_ADMOB && !isAdMobContentAd(ad);
	}

	/** An AdMob content ad, whose type name is "ab_x...". */
	public static boolean isAdMobContentAd(CmNativeAd ad) {
		return getAdType(ad) == AD_TYPE_ADMOB && ad.getAdTypeName().startsWith("ab_x");
	}

	/** Facebook ads carry an AdChoices badge, made from the ad's Facebook object. */
	public static boolean shouldShowAdChoices(CmNativeAd ad) {
		return getAdType(ad) == AD_TYPE_FACEBOOK && ad.getAdObject() instanceof NativeAd;
	}
}
