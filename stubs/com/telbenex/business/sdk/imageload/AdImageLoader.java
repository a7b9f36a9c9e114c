// Stand-in for the maker's business ad service's image loader. Nothing is fetched here: the
// stand-in ads have no images, so a preload has nothing to do.
package com.telbenex.business.sdk.imageload;

public class AdImageLoader {
	private static final AdImageLoader INSTANCE = new AdImageLoader();

	public static AdImageLoader getInstance() {
		return INSTANCE;
	}

	public void preload(String url) {
	}
}
