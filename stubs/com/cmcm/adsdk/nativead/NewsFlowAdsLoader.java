// Stand-in for the cmcm ad SDK's news-flow loader (no ad server here). loadAds answers on the main
// looper: the listener hears onAdLoaded and getAd hands out the plain CMNativeAds one by one, or
// onAdLoadFailed when CMAdManager's fail code is set.
package com.cmcm.adsdk.nativead;

import android.content.Context;

import com.cmcm.ads.nativead.CmNativeAd;
import com.cmcm.adsdk.CMAdManager;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2bbu2d1_2;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;

import java.util.LinkedList;

public class NewsFlowAdsLoader {
	protected final Context context;
	protected final String placementId;
	protected final int adCount;
	private NewsFlowAdListener listener;
	private final LinkedList<CmNativeAd> ads = new LinkedList<>();

	public interface NewsFlowAdListener {
		void onAdLoaded();

		void onAdLoadFailed();

		void onAdClick(CmNativeAd ad);
	}

	public NewsFlowAdsLoader(Context context, String placementId, int adCount) {
		this.context = context;
		this.placementId = placementId;
		this.adCount = adCount;
	}

	public void setNativeListLoaderLisenter(NewsFlowAdListener listener) {
		this.listener = listener;
	}

	public void loadAds(final int count) {
		CMAdManager.answer(new Runnable() {
			@Override
			public void run() {
				if (CMAdManager.getLoadFailCode() != 0) {
					if (listener != null) {
						listener.onAdLoadFailed();
					}
					return;
				}
				for (int i = 1; i <= count; i++) {
					ads.add(new CMNativeAd(clicks, ads.size() + 1));
				}
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	/** The oldest loaded ad, handed out once; null when none is left. */
	public CmNativeAd getAd() {
		return ads.poll();
	}

	private final u2bbu2d1_2 clicks = new u2bbu2d1_2() {
		@Override
		public void adLoaded() {
		}

		@Override
		public void adFailedToLoad(int code) {
		}

		@Override
		public void adClicked(u2c6u2ce_2 ad) {
			if (listener != null) {
				listener.onAdClick(ad);
			}
		}
	};
}
