/*
 * Fetches a list of native ads through an ad list manager and feeds every returned item into the
 * shared search-placement ad cache. The manager is created only when a LauncherReadyEvent arrives,
 * and the loader then unregisters, so requestAd starts no load before that event. requestAd starts
 * a load, and the manager calls back adLoaded or adFailedToLoad, each of which reports a
 * user-behavior event. The class never registers itself on the EventBus, so the instance must be
 * registered on the default bus for onMessage to run.
 */
package com.telbenex.launcher.business.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alterel.ui.app.market.Ad;
import com.cmcm.adsdk.CMAdManager;
import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdListManager;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;
import com.telbenex.business.sdk.AdConstants;
import com.telbenex.business.sdk.AdData;
import com.telbenex.business.sdk.AdRequestListener;
import com.telbenex.business.sdk.AdSdkManager;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.AdLimiter;
import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ads.AdLoaderFactory;
import com.telbenex.launcher.business.AdUtil;
import com.telbenex.launcher.business.event.LauncherReadyEvent;

import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 加载Native广告列表并交给搜索广告缓存
 */
public class NativeAdLoader implements INativeAdListListener,
        AdRequestListener {

    private static NativeAdLoader instance;

    private String placementId = "YOUR_AD_PLACEMENT_ID";
    private int  pvPlacementId = 80001;
    private NativeAdListManager adListManager;
    private Vector<Ad> cachedAds = new Vector<Ad>();

    private NativeAdLoader() {
    }

    /**
     * Lazy singleton; the whole method is synchronized, so concurrent first calls still create a
     * single instance.
     */
    public synchronized static NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader();
        }
        return instance;
    }

    @Override
    public void adLoaded() {
        // A null list ends the callback without adding anything or reporting a result.
        List<u2c6u2ce_2> ads = adListManager.getAdList();
        if (ads == null) {
            return;
        }
        // Positions start at 1 and advance only for items whose ad object is an Ad, so a list of
        // [Ad, other, Ad] gives positions 1 and 2.
        int index = 1;
        for (u2c6u2ce_2 ad: ads) {
            if (ad.getAdObject() instanceof Ad && ad.getAdObject() != null) {
                ((Ad)ad.getAdObject()).setPosision(index);
                index++;
            }

            // Every item is converted and cached, including items that received no position.
            Ad convertedNativeAd = AdUtil.toMarketAd(ad);
            // 加载成功, 交给搜索广告缓存
            AdSdkManager.getInstance().getAdDataCache()
                    .addAdData(AdConstants.AdPlacement.SEARCH,
                                      new MarketAdWrapper(convertedNativeAd, false));
        }
        // This sends value 2 with result 1, while adFailedToLoad sends the same event with result
        // 2 and ignores its error code.
        UserBehaviorReporter.getInstance().report(false,
                "launcher_adSDK_ReturnAD",
                "value",
                String.valueOf(2),
                "result",
                String.valueOf(1));
    }

    @Override
    public void adFailedToLoad(int code) {
        UserBehaviorReporter.getInstance().report(false,
                "launcher_adSDK_ReturnAD",
                "value",
                String.valueOf(2),
                "result",
                String.valueOf(2));
    }

    @Override
    public void adClicked(u2c6u2ce_2 ad) {

        if (ad != null && "fb".equals(ad.getAdTypeName())) {

        }

        if (ad == null || TextUtils.isEmpty(ad.getAdTitle())) {

        }
    }

    @Override
    public void requestAd(int placement) {

        // The checks run in order (limiter, config, manager), and any one that fails returns
        // silently without reporting a load event.
        if (AdLimiter.getInstance().isOverLimit(1, 3)) {
            // load ad limit
            return;
        }

        if (AppConfig.getInstance().isAdsDisabled()){
            return;
        }

        // adListManager stays null until onMessage runs, so the load event is reported only when a
        // load was actually started.
        if (adListManager != null) {
            adListManager.loadAds(1);
            UserBehaviorReporter.getInstance().report(
                    false,
                    "launcher_adSDK_LoadAD",
                    "value",
                    String.valueOf(2));
        }
    }

    @Override
    public void onAdListLoaded(List<AdData> ads) {
        // not being used.
    }

    @Override
    public void onAdRendered(Context context, View view, AdData adData) {
        // do nothing
    }

    @Override
    public void onLoadProcess() {

    }

    @Override
    public void reportPageView(String position) {
        if (AdUtil.isAdEnabled()) {
            try {
                // Any Throwable from page-view reporting is swallowed so it cannot reach the
                // caller; the position argument is not used.
                CMAdManager.reportPV(pvPlacementId);
            } catch (Throwable e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LauncherReadyEvent event) {
        // This instance is passed as the listener, so the manager calls back adLoaded and
        // adFailedToLoad here. Unregistering right after makes this a one-shot setup, so a later
        // LauncherReadyEvent cannot replace the manager.
        adListManager = AdLoaderFactory.create(LauncherApplication.getInstance()
                .getApplicationContext(), placementId, this);

        EventBus.getDefault().unregister(this);
    }

}
