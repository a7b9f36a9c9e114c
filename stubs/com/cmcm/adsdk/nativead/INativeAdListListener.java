// Stand-in for the cmcm ad SDK's list listener: the native-ad listener plus a progress callback.
// Listeners declare the click under any of the ad's names; a click reaches each of them.
package com.cmcm.adsdk.nativead;

import com.cmcm.u2c9u1d54.u2c6u2ce.u2bbu2d1_2;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;

public interface INativeAdListListener extends u2bbu2d1_2 {
	default void onLoadProcess() {
	}

	default void adClicked(com.cmcm.ads.nativead.CmNativeAd ad) {
	}

	default void adClicked(com.cmcm.api.ads.CmNativeAd ad) {
	}

	@Override
	default void adClicked(u2c6u2ce_2 ad) {
		adClicked((com.cmcm.ads.nativead.CmNativeAd) ad);
		adClicked((com.cmcm.api.ads.CmNativeAd) ad);
	}
}
