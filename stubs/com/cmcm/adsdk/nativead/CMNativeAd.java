// Stand-in for the cmcm ad SDK's native ad: the one plain ad that the stand-in SDK hands out, with
// placeholder texts, no images, type "cm" and no expiry. A click on a registered view answers the
// listener of the load and the ad's own click listener.
package com.cmcm.adsdk.nativead;

import android.view.View;

import com.cmcm.u2c9u1d54.u2c6u2ce.u2bbu2d1_2;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;

public class CMNativeAd extends u2c6u2ce_2 {
	private final u2bbu2d1_2 listener;
	private final int number;
	private NativeAdClickListener clickListener;
	private View registeredView;

	public CMNativeAd(u2bbu2d1_2 listener, int number) {
		this.listener = listener;
		this.number = number;
	}

	/** The ad may be shown again; the stand-in's ads never expire, so nothing changes. */
	public void setReUseAd() {
	}

	@Override
	public void setAdOnClickListener(NativeAdClickListener listener) {
		clickListener = listener;
	}

	@Override
	public boolean hasExpired() {
		return false;
	}

	@Override
	public void registerViewForInteraction(View view) {
		registeredView = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onAdClick(CMNativeAd.this);
				}
				if (listener != null) {
					listener.adClicked(CMNativeAd.this);
				}
			}
		});
	}

	@Override
	public void unregisterView() {
		if (registeredView != null) {
			registeredView.setOnClickListener(null);
			registeredView = null;
		}
	}

	@Override
	public Object getAdObject() {
		return this;
	}

	@Override
	public String getAdTypeName() {
		return "cm";
	}

	@Override
	public String getAdTitle() {
		return "Ad " + number;
	}

	@Override
	public String getAdBody() {
		return "Sponsored";
	}

	@Override
	public String getAdIconUrl() {
		return "";
	}

	@Override
	public String getAdCoverImageUrl() {
		return "";
	}

	@Override
	public String getAdCallToAction() {
		return "Open";
	}
}
