// Stand-in for the maker's business ad service: what a source of ads answers when the service asks
// it for ads, reports their showing or counts a page view.
package com.telbenex.business.sdk;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface AdRequestListener {
	void requestAd(int count);

	void onAdListLoaded(List<AdData> ads);

	void onAdRendered(Context context, View view, AdData ad);

	default void onLoadProcess() {
	}

	default void reportPageView(String position) {
	}

	default void onAdError(String error) {
	}
}
