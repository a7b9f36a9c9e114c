package com.pelvito.sdk.h5platform.client;

import com.pelvito.sdk.actions.web.AdStateCallback;
import com.pelvito.sdk.actions.web.WebLifecycle;

/**
 * The ads of an H5 game. The page-facing names (init, showAd, hasAd...) are the implementer's
 * calls under the SDK's older names.
 */
public interface AdClient {
	void onInitialize(String appKey, String channelToken);

	/** Loads the ads of a channel; listener hears when they are ready or released. */
	void notifyResult(String appKey, String channelToken, WebLifecycle listener);

	/** Whether the channel has an ad ready. */
	boolean isSupported(String appKey, String channelToken);

	/** Shows the channel's ad; listener hears its display events. */
	void onCallback(String appKey, String channelToken, AdStateCallback listener);

	void showInterstitial();

	void loadAd();

	void destroy();

	default void init(String appKey, String channelToken) {
		onInitialize(appKey, channelToken);
	}

	default void setCpKey(String appKey, String channelToken) {
		onInitialize(appKey, channelToken);
	}

	default void showAd(String appKey, String channelToken, WebLifecycle listener) {
		notifyResult(appKey, channelToken, listener);
	}

	default void showAdWithLifecycle(String appKey, String channelToken, WebLifecycle listener) {
		notifyResult(appKey, channelToken, listener);
	}

	default void showAd(String appKey, String channelToken, AdStateCallback listener) {
		onCallback(appKey, channelToken, listener);
	}

	default void playAd(String appKey, String channelToken, AdStateCallback listener) {
		onCallback(appKey, channelToken, listener);
	}

	default boolean hasAd(String appKey, String channelToken) {
		return isSupported(appKey, channelToken);
	}

	default boolean isAdReady(String appKey, String channelToken) {
		return isSupported(appKey, channelToken);
	}
}
