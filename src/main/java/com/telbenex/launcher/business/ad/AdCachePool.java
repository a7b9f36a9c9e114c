/*
 * Keeps one process-wide queue of native ads and drops expired or null entries before each read
 * and each add. Callers add batches with addAds, and take the oldest live ad with pollAd or look
 * at it with peekAd; both return a list of zero or one ads, never null. size reports only live ads
 * because removeExpired is the first step of every public path.
 */
package com.telbenex.launcher.business.ad;

import com.cmcm.ads.nativead.CmNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdCachePool {

    /**
     * A copy-on-write list, so iterating it in removeExpired works on a snapshot while another
     * thread adds entries.
     */
    private List<CmNativeAd> ads = new CopyOnWriteArrayList<>();
    private List<CmNativeAd> spareAds = new CopyOnWriteArrayList<>();
    private List<CmNativeAd> backupAds = new CopyOnWriteArrayList<>();

    private AdCachePool() {
    }

    public static AdCachePool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Removes and returns the head. On an empty or fully expired queue it returns an empty list.
     */
    public synchronized List<CmNativeAd> pollAd() {
        removeExpired();
        List<CmNativeAd> result = new ArrayList<CmNativeAd>();
        if (ads != null && !ads.isEmpty()) {
            result.add(ads.remove(0));
        }
        return result;
    }

    /**
     * Returns the head without removing it, so a following pollAd gives back the same ad unless it
     * has expired in between.
     */
    public List<CmNativeAd> peekAd() {
        removeExpired();
        List<CmNativeAd> result = new ArrayList<CmNativeAd>();
        if (ads != null && !ads.isEmpty()) {
            result.add(ads.get(0));
        }
        return result;
    }

    public int size() {
        removeExpired();
        return ads == null ? 0 : ads.size();
    }

    public void addAds(List<CmNativeAd> newAds) {
        cacheAds(newAds);
    }

    private void cacheAds(List<CmNativeAd> newAds) {
        removeExpired();
        logCache("添加缓存前 缓存池大小 :" + ads.size());
        appendAds(newAds);
        logCache("添加缓存后 缓存池大小:" + ads.size());
    }

    private void appendAds(List<CmNativeAd> newAds) {
        if (ads != null) {
            // Adds the whole batch in the order given, behind any ads already queued.
            ads.addAll(newAds);
        }
    }

    /**
     * Null entries count as expired, so a null inside a batch given to addAds is dropped on the
     * next access. Expired ads are gathered first and then removed in one removeAll call.
     */
    private synchronized void removeExpired() {
        List<CmNativeAd> expiredList = new CopyOnWriteArrayList<CmNativeAd>();
        if (ads != null) {
            for (CmNativeAd nativeAd : ads) {
                if (nativeAd == null || nativeAd.hasExpired()) {
                    expiredList.add(nativeAd);
                }
            }

            logCache("移除过期数据 :" + expiredList.size());

            ads.removeAll(expiredList);
            expiredList.clear();
        }
    }

    /**
     * The holder class loads on the first getInstance call, and class initialization makes that
     * single construction thread-safe.
     */
    static class SingletonHolder {
        private static AdCachePool INSTANCE = new AdCachePool();
    }

    private void logCache(String log) {
    }
}
