// Stand-in for the cmcm ad SDK's single native-ad loader (no ad server here). A load answers the
// listener on the main looper with one plain CMNativeAd, or fails with CMAdManager's fail code.
package com.cmcm.adsdk.nativead;

import android.content.Context;

import com.cmcm.adsdk.CMAdManager;
import com.cmcm.adsdk.CMRequestParams;
import com.cmcm.adsdk.config.PosBean;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2bbu2d1_2;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {
	protected final Context context;
	protected final String placementId;
	private u2bbu2d1_2 listener;
	private u2c6u2ce_2 ad;
	private String lastError;
	private int loads;

	public NativeAdManager(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;
	}

	public void setNativeAdListener(u2bbu2d1_2 listener) {
		this.listener = listener;
	}

	public void preloadAd() {
		requestAd(false);
	}

	public void loadAd() {
		requestAd(true);
	}

	protected void requestAd(boolean isLoadAd) {
		CMAdManager.answer(new Runnable() {
			@Override
			public void run() {
				int failCode = CMAdManager.getLoadFailCode();
				if (failCode != 0) {
					lastError = String.valueOf(failCode);
					if (listener != null) {
						listener.adFailedToLoad(failCode);
					}
					return;
				}
				lastError = null;
				ad = new CMNativeAd(listener, ++loads);
				if (listener != null) {
					listener.adLoaded();
				}
			}
		});
	}

	/** The loaded ad, handed out once; null when none is loaded. */
	public u2c6u2ce_2 getAd() {
		u2c6u2ce_2 result = ad;
		ad = null;
		return result;
	}

	public void setRequestParams(CMRequestParams requestParams) {
	}

	public List<PosBean> getPosBeans() {
		return new ArrayList<>();
	}

	public String getRequestLastError() {
		return lastError;
	}

	public String getRequestErrorInfo() {
		return lastError;
	}

	public void setOpenPriority(boolean isOpenPriority) {
	}

	public void enableVideoAd() {
	}

	public void enableBannerAd() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		ad = null;
	}

	public void disableAdType(List<String> adList) {
	}
}
