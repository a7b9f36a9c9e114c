// Stand-in for the cmcm ad SDK: the native-ad type under its ad.nativead name, the same ad as
// com.cmcm.ads.nativead.CmNativeAd, plus a click listener of its own.
package com.cmcm.ad.nativead;

public interface CmNativeAd extends com.cmcm.ads.nativead.CmNativeAd {
	void setAdOnClickListener(NativeAdClickListener listener);

	interface NativeAdClickListener {
		void onAdClick(CmNativeAd nativeAd);
	}
}
