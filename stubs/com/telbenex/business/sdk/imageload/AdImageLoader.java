// Stand-in for the maker's business ad service's image loader (nothing is fetched here): it keeps
// the addresses of the images asked to be preloaded.
package com.telbenex.business.sdk.imageload;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdImageLoader {
	private static final AdImageLoader INSTANCE = new AdImageLoader();

	private final Set<String> preloaded = new LinkedHashSet<>();

	public static AdImageLoader getInstance() {
		return INSTANCE;
	}

	public synchronized void preload(String url) {
		if (!TextUtils.isEmpty(url)) {
			preloaded.add(url);
		}
	}

	public synchronized boolean isPreloaded(String url) {
		return preloaded.contains(url);
	}
}
