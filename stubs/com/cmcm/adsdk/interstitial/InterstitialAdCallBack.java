// Stand-in for the cmcm ad SDK's interstitial callback.
package com.cmcm.adsdk.interstitial;

public interface InterstitialAdCallBack {
	void onAdLoadFailed(int errorCode);

	void onAdLoaded();

	void onAdClicked();

	void onAdDisplayed();

	void onAdDismissed();
}
