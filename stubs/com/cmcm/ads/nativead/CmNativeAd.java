// Stand-in for the cmcm ad SDK's native-ad type (no ad SDK runs here): the members the launcher
// reads. The SDK's other names for this type (com.cmcm.api.ads, com.cmcm.ad.nativead and the
// obfuscated u2c6u2ce_2) extend or implement it; com.cmcm.adsdk.nativead.CMNativeAd is the one ad.
package com.cmcm.ads.nativead;

import android.view.View;

public interface CmNativeAd {
	boolean hasExpired();

	void registerViewForInteraction(View view);

	void unregisterView();

	Object getAdObject();

	String getAdTypeName();

	String getAdTitle();

	String getAdBody();

	String getAdIconUrl();

	String getAdCoverImageUrl();

	String getAdCallToAction();
}
