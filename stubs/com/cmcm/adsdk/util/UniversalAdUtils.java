// Stand-in for the cmcm ad SDK's ad-type helpers: a type name tells the network by its prefix.
package com.cmcm.adsdk.util;

public class UniversalAdUtils {
	public static boolean isFacebookAd(String adTypeName) {
		return adTypeName != null && adTypeName.startsWith("fb");
	}

	public static boolean isAdMobAd(String adTypeName) {
		return adTypeName != null && adTypeName.startsWith("ab");
	}
}
