// Stand-in for the cmcm ad SDK's interstitial loader (no ad server or ad screen here). A load
// answers on the main looper (loaded, or failed with CMAdManager's fail code); showing a loaded
// ad answers displayed, then dismissed, and uses the ad up.
package com.cmcm.adsdk.interstitial;

import android.content.Context;

import com.cmcm.adsdk.CMAdManager;

public class InterstitialAdManager {
	private final Context context;
	private final String placementId;
	private InterstitialAdCallBack callBack;
	private boolean ready;

	public InterstitialAdManager(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;
	}

	public void setInterstitialCallBack(InterstitialAdCallBack callBack) {
		this.callBack = callBack;
	}

	public void loadAd() {
		CMAdManager.answer(new Runnable() {
			@Override
			public void run() {
				int failCode = CMAdManager.getLoadFailCode();
				ready = failCode == 0;
				if (callBack == null) {
					return;
				}
				if (ready) {
					callBack.onAdLoaded();
				} else {
					callBack.onAdLoadFailed(failCode);
				}
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		if (!ready) {
			return;
		}
		ready = false;
		if (callBack != null) {
			callBack.onAdDisplayed();
			callBack.onAdDismissed();
		}
	}

	/** The network of the loaded ad; the stand-in's ads are all "cm". */
	public String getCacheAdType() {
		return ready ? "cm" : null;
	}

	public void destroy() {
		ready = false;
		callBack = null;
	}
}
