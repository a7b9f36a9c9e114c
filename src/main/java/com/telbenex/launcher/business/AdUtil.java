package com.telbenex.launcher.business;

import com.alterel.ui.app.market.Ad;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;
import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.business.ad.NativeAdItem;

public class AdUtil {
	/** The native ad as a market ad: a NativeAdItem with the ad's texts and images. */
	public static Ad toMarketAd(u2c6u2ce_2 nativeAd) {
		NativeAdItem item = new NativeAdItem();
		item.setTitle(nativeAd.getAdTitle());
		item.setDesc(nativeAd.getAdBody());
		item.setPicUrl(nativeAd.getAdIconUrl());
		item.setBackground(nativeAd.getAdCoverImageUrl());
		item.setButtonTxt(nativeAd.getAdCallToAction());
		item.setNativeAd(nativeAd);
		return item;
	}

	public static boolean isAdEnabled() {
		return !AppConfig.getInstance().isAdsDisabled();
	}
}
