// Stand-in for the cmcm ad SDK's ad-list loader (no ad server here). loadAds(n) answers the
// listener on the main looper with n plain CMNativeAds, or fails with CMAdManager's fail code.
package com.cmcm.adsdk.nativead;

import android.content.Context;

import com.cmcm.adsdk.CMAdManager;
import com.cmcm.adsdk.CMRequestParams;
import com.cmcm.adsdk.config.PosBean;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads lists of plain ads; the priority and request parameters are ignored and placement configs
 * always come back empty, where the cmcm SDK applies and reports them.
 */
public class NativeAdListManager {
	protected final Context context;
	protected final String placementId;
	private final INativeAdListListener listener;
	private List<u2c6u2ce_2> ads = new ArrayList<>();
	private String lastError;

	public NativeAdListManager(Context context, String placementId, INativeAdListListener listener) {
		this.context = context;
		this.placementId = placementId;
		this.listener = listener;
	}

	public void setOpenPriority(boolean isOpen) {
	}

	public List<u2c6u2ce_2> getAdList() {
		return ads;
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

	public void setRequestParams(CMRequestParams requestParams) {
	}

	public void loadAds(final int adCount) {
		CMAdManager.answer(new Runnable() {
			@Override
			public void run() {
				int failCode = CMAdManager.getLoadFailCode();
				if (failCode != 0) {
					lastError = String.valueOf(failCode);
					listener.adFailedToLoad(failCode);
					return;
				}
				lastError = null;
				List<u2c6u2ce_2> loaded = new ArrayList<>();
				for (int i = 1; i <= adCount; i++) {
					loaded.add(new CMNativeAd(listener, i));
				}
				ads = loaded;
				listener.adLoaded();
			}
		});
	}
}
