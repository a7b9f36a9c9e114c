package com.telbenex.launcher.weather.locate;

import android.content.Context;

/**
 * Makes the location providers once each for the app's context: the chain starts at Google Play
 * services, then Baidu, then the IP lookup.
 */
public class LocateManager {
	private static final LocateManager INSTANCE = new LocateManager();
	private LocationProvider googlePlayProvider;
	private LocationProvider baiduProvider;
	private LocationProvider ipProvider;
	private Context appContext;

	public static LocateManager getInstance() {
		return INSTANCE;
	}

	/** The head of the chain. */
	public synchronized LocationProvider init(Context context) {
		if (appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			googlePlayProvider = baiduProvider = ipProvider = null;
		}
		if (googlePlayProvider == null) {
			googlePlayProvider = new GooglePlayLocationProvider();
			googlePlayProvider.init(context.getApplicationContext());
		}
		return googlePlayProvider;
	}

	public LocationProvider getProvider(Context context) {
		return init(context);
	}

	public synchronized LocationProvider getBaiduProvider(Context context) {
		if (baiduProvider == null) {
			baiduProvider = new BaiduLocationProvider();
			baiduProvider.init(context.getApplicationContext());
		}
		return baiduProvider;
	}

	public synchronized LocationProvider getIpProvider(Context context) {
		if (ipProvider == null) {
			ipProvider = new IpLocationProvider();
			ipProvider.init(context.getApplicationContext());
		}
		return ipProvider;
	}
}
