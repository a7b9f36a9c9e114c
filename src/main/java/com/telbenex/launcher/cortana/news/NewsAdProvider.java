/*
 * Keeps a synchronized queue of native ads, fetched in batches through an ad list manager and
 * handed out one at a time. pollAd removes the oldest cached ad and tops the cache up when fewer
 * than three remain. The load callbacks clear the loading flag, append the manager's ads on
 * success and notify the listener. release stops handouts and additions and empties the cache.
 */
package com.telbenex.launcher.cortana.news;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdListManager;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ads.AdLoaderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsAdProvider implements INativeAdListListener {

    private NativeAdListManager adListManager;
    private boolean isReleased;
    /**
     * Volatile because it is set here and cleared in the ad SDK callbacks; it allows only one load
     * in flight at a time.
     */
    private volatile boolean isLoading = false;
    private List<u2c6u2ce_2> cachedAds;
    private AdsUpdateListener listener;

    public NewsAdProvider() {
        cachedAds = Collections.synchronizedList(new ArrayList<u2c6u2ce_2>());
        adListManager = AdLoaderFactory.create(LauncherApplication.getInstance(), "2586103", this, false);
    }

    public void loadAds(int count) {
        // A call made while a load is pending is dropped, not queued.
        if (isLoading || adListManager == null || count <= 0) {
            return;
        }

        isLoading = true;
        Logger2.d("NewsAdProvider", " 开始拉取广告 mNativeAds " + cachedAds.size());
        adListManager.loadAds(count);
    }

    /**
     * Returns null when released or when the cache is empty. Example: with two cached ads, one is
     * returned and one remains; since 1 < 3, a load of 3 starts unless one is already pending.
     */
    public u2c6u2ce_2 pollAd() {
        u2c6u2ce_2 ad = null;
        if (!isReleased) {
            if (cachedAds.size() > 0) {
                ad = cachedAds.remove(0);
            }
            prefetchAds();
        }
        return ad;
    }

    private void prefetchAds() {
        if (cachedAds.size() < 3) {
            loadAds(3);
        }
    }

    /**
     * Runs for both outcomes, so a failed load still clears the flag and later polls can retry.
     */
    private void handleLoadResult(boolean success) {
        isLoading = false;
        if (!isReleased && success && adListManager != null) {
            List<u2c6u2ce_2> ads = adListManager.getAdList();
            if (ads != null) {
                cachedAds.addAll(ads);
                if (listener != null) {
                    listener.onAdsUpdated();
                }
            }
        }
    }

    public void setListener(AdsUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadProcess() {

    }

    @Override
    public void adLoaded() {
        Logger2.d("NewsAdProvider", "广告拉取成功 拉到数据 " + (adListManager == null ? "0" : adListManager.getAdList().size()));
        handleLoadResult(true);
        Logger2.d("NewsAdProvider", "广告拉取成功 " + cachedAds.size());
    }

    @Override
    public void adFailedToLoad(final int errorCode) {
        handleLoadResult(false);
        Logger2.d("NewsAdProvider", "广告拉取失败 " + errorCode + "  " + cachedAds.size());
    }

    @Override
    public void adClicked(u2c6u2ce_2 cmNativeAd) {

    }

    /**
     * adListManager is kept, but isReleased makes pollAd return null and stops results being added
     * to the cache.
     */
    public void release() {
        listener = null;
        isReleased = true;
        cachedAds.clear();
    }

    public static interface AdsUpdateListener {
        public void onAdsUpdated();
    }
}
