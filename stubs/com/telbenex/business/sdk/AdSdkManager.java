// Stand-in for the maker's business ad service: it keeps the ads that the sources hand in, a list
// per placement, in memory.
package com.telbenex.business.sdk;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class AdSdkManager {
	private static final AdSdkManager INSTANCE = new AdSdkManager();

	private final AdDataCache adDataCache = new AdDataCache();

	public static AdSdkManager getInstance() {
		return INSTANCE;
	}

	public AdDataCache getAdDataCache() {
		return adDataCache;
	}

	public static class AdDataCache {
		private final Map<AdConstants.AdPlacement, List<AdData>> ads = new EnumMap<>(AdConstants.AdPlacement.class);

		public synchronized void addAdData(AdConstants.AdPlacement placement, AdData ad) {
			List<AdData> list = ads.get(placement);
			if (list == null) {
				list = new ArrayList<>();
				ads.put(placement, list);
			}
			list.add(ad);
		}

		public synchronized List<AdData> getAdData(AdConstants.AdPlacement placement) {
			List<AdData> list = ads.get(placement);
			return list == null ? new ArrayList<AdData>() : new ArrayList<>(list);
		}
	}
}
