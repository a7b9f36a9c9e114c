/*
 * Keeps one InterstitialAdManager per placement id, created on first use by getManager, and sends
 * load, show, readiness and callback calls to it. One lazily created instance is shared through
 * the Holder class. Each time a manager is made for a new placement, MobileAds is initialized and
 * the app volume is set to 0, so that initialization repeats once per placement.
 */
package com.telbenex.launcher.ads;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.cmcm.adsdk.interstitial.InterstitialAdManager;
import com.google.android.gms.ads.MobileAds;
import com.telbenex.launcher.LauncherApplication;

import java.util.HashMap;

public class AdCache {
    static class Holder {
        private static final AdCache INSTANCE = new AdCache();
    }
    public static AdCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Entries are never removed, so a manager lives as long as this singleton.
     */
    private HashMap<String, InterstitialAdManager> managers = new HashMap<>();
    private HashMap<String, InterstitialAdCallBack> callbacks = new HashMap<>();

    private AdCache() {
    }

    public void loadAd(String placementId) {
        // loadAd, showAd and isReady all create the manager on demand if the placement has none
        // yet.
        getManager(placementId).loadAd();
    }

    public void showAd(String placementId) {
        getManager(placementId).showAd();
    }

    public boolean isReady(String placementId) {
        return getManager(placementId).isReady();
    }

    public void setCallback(String placementId, InterstitialAdCallBack callback) {
        // Only the first non-null callback per placement is kept; later calls are ignored until
        // clearCallback removes it.
        if(callback!=null && placementId!=null && callbacks.get(placementId) == null) {
            callbacks.put(placementId, callback);
            getManager(placementId).setInterstitialCallBack(callback);
        }
    }

    public void clearCallback(String placementId) {
        if(placementId != null) {
            callbacks.remove(placementId);
            // If no manager existed yet, getManager creates one here just to clear its callback.
            getManager(placementId).setInterstitialCallBack(null);
        }
    }

    private InterstitialAdManager getManager(String placementId) {
        InterstitialAdManager manager = managers.get(placementId);
        if(manager == null) {
            manager = new InterstitialAdManager(LauncherApplication.getAppContext(), placementId);
            String admobId = "ca-app-pub-0000000000000000~0000000000";
            MobileAds.initialize(LauncherApplication.getInstance(), admobId);
            MobileAds.setAppVolume(0);
            managers.put(placementId, manager);
        }
        return manager;
    }

}
