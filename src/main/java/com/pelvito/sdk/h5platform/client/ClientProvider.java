package com.pelvito.sdk.h5platform.client;

import android.app.Activity;

import com.pelvito.sdk.callback.ListenerSource;
import com.pelvito.sdk.core.SdkPlugin;
import com.pelvito.sdk.data.DataClient;

import java.lang.ref.WeakReference;

/**
 * The clients an H5 game page reaches, set by its host activity. Only the ad client and the
 * activity are set in this build; the platform, billing, sign-in and data clients stay null.
 */
public class ClientProvider {
	private static final ClientProvider INSTANCE = new ClientProvider();

	private AdClient adClient;
	private WeakReference<Activity> activityReference;

	public static ClientProvider getInstance() {
		return INSTANCE;
	}

	public AdClient getAdClient() {
		return adClient;
	}

	public void setAdClient(AdClient adClient) {
		this.adClient = adClient;
	}

	// No game platform, billing, sign-in or data service runs in this build.

	public GameEventListener getGameEventListener() {
		return null;
	}

	public SdkPlugin getPayClient() {
		return null;
	}

	public ListenerSource getUserClient() {
		return null;
	}

	public DataClient getDataClient() {
		return null;
	}

	public WeakReference<Activity> getActivityReference() {
		return activityReference;
	}

	public void setActivityReference(WeakReference<Activity> activityReference) {
		this.activityReference = activityReference;
	}
}
