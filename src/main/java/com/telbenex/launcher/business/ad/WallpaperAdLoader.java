/*
 * Keeps a small oldest-first cache of native ads for the wallpaper preview screen. loadAd creates
 * the underlying loader when needed and requests one ad. The adLoaded callback converts the ad to
 * AdData, preloads its cover and icon images, and appends it to the cache, evicting the oldest
 * entry when the cache is full. pollAd hands out the oldest valid ad, and showAd opens the preview
 * activity and requests the next ad. isWallpaperAdAllowed gates the feature by matching the app
 * version code against a settings string.
 */
package com.telbenex.launcher.business.ad;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcm.launcher.utils.DeviceUtils2;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2bbu2d1_2;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.CheetahSettings;
import com.telbenex.business.sdk.AdData;
import com.telbenex.business.sdk.imageload.AdImageLoader;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ads.AdLoaderFactory;
import com.telbenex.launcher.ads.LauncherNativeAd;
import com.telbenex.launcher.business.NativeAdConverter;
import com.telbenex.launcher.business.event.LauncherReadyEvent;
import com.telbenex.launcher.wallpaper.WallpaperAdActivity;

import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 壁纸预览界面的广告加载器
 */
public class WallpaperAdLoader implements u2bbu2d1_2 {

    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private static volatile WallpaperAdLoader instance;
    private LauncherNativeAd nativeAdLoader;
    private String placementId = "YOUR_AD_PLACEMENT_ID";
    private AdData currentAd;
    private boolean adLoading = false;
    /**
     * Cache capacity; cacheAd evicts the oldest entry once this size is reached.
     */
    private int maxCachedAds = 6;
    private Vector<AdData> adCache = new Vector<AdData>();

    private WallpaperAdLoader() {
    }

    public static WallpaperAdLoader getInstance() {
        if (instance == null) {
            synchronized(WallpaperAdLoader.class) {
                if (instance == null) {
                    instance = new WallpaperAdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The listener is attached only when the loader is created, so repeated calls reuse that
     * loader and just start another load.
     */
    public void loadAd() {
        if (nativeAdLoader == null) {
            nativeAdLoader = AdLoaderFactory.create(LauncherApplication.getInstance()
                    .getApplicationContext(), placementId);
            nativeAdLoader.setNativeAdListener(this);
        }
        nativeAdLoader.loadAd();
    }

    @Override
    public void adLoaded() {
        // The loader's current ad is read here; a null ad goes to adFailedToLoad, which does
        // nothing, so the cache is left unchanged.
        u2c6u2ce_2 ad = nativeAdLoader.getAd();
        if (!isValidAd(ad)) {
            adFailedToLoad(0);
            return;
        }

        currentAd = NativeAdConverter.toAdData(ad);
        // 图片是用来预览的，我们直接缓存下来
        AdImageLoader.getInstance().preload(ad.getAdCoverImageUrl());
        AdImageLoader.getInstance().preload(ad.getAdIconUrl());

        cacheAd(currentAd);
    }

    private void cacheAd(AdData ad) {
        // Locking on this keeps pruning and insertion together as one step against other cacheAd
        // calls.
        synchronized (this) {

            removeInvalidAds();

            if (adCache != null) {
                // With 6 valid ads after pruning, the head (oldest) is removed and the new ad is
                // appended, so the size stays 6.
                if (adCache.size() < maxCachedAds) {
                    adCache.add(ad);
                } else {
                    adCache.remove(0);
                    adCache.add(ad);
                }
            }
        }
    }

    private void removeInvalidAds() {
        if (adCache != null) {
            // Example: for [valid, invalid, invalid, valid], i=1 is removed and i drops back to 0,
            // so the next pass at i=1 checks the ad that was at index 2.
            for (int i = 0; i < adCache.size(); i++) {
                AdData ad = adCache.get(i);
                if (ad == null || !ad.isValid()) {
                    adCache.remove(i);
                    // stay on this index, the next ad has moved into it
                    i--;
                }
            }
        }
    }

    /**
     * Expired entries are pruned first, so an invalid ad is never returned; the ad is removed, so
     * it cannot be handed out twice, and null means the cache is empty.
     */
    public AdData pollAd() {
        removeInvalidAds();

        if (adCache != null && adCache.size() > 0) {
            return adCache.remove(0);
        } else {
            return null;
        }

    }

    public void showAd(Activity activity) {

        // With an empty cache nothing happens, not even a reload, so the cache must be filled
        // through loadAd first.
        if (adCache != null && adCache.size() > 0) {
            activity.startActivity(new Intent(LauncherApplication.getInstance()
                    .getApplicationContext(), WallpaperAdActivity.class));

            // 预先加载下一条广告
            loadAd();

        }
    }

    @Override
    public void adFailedToLoad(int code) {

    }

    @Override
    public void adClicked(u2c6u2ce_2 ad) {
        UserBehaviorReporter.getInstance().report(false,
                "launcher_wppre_enter_clickad",
                "click",
                "1");
    }

    /**
     * Only null counts as invalid; any non-null ad is accepted.
     */
    private boolean isValidAd(u2c6u2ce_2 ad) {
        if (ad == null) {
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LauncherReadyEvent event) {
        // Creates the loader unless loadAd already created one.
        if (nativeAdLoader == null) {
            // Same creation as loadAd, so whichever runs first creates the one loader and the
            // other reuses it.
            nativeAdLoader = AdLoaderFactory.create(LauncherApplication.getInstance()
                    .getApplicationContext(), placementId);
            nativeAdLoader.setNativeAdListener(this);
        }

        // Unregistering makes this a one-shot handler.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 壁纸预览页面广告是否容许显示
     */
    public static boolean isWallpaperAdAllowed() {
        String adAllowedConfig = CheetahSettings.getInstance().getWallpaperAdConfig();
        String versionCode = DeviceUtils2.getVersionCode();

        // 字符串长度都太短
        if (TextUtils.isEmpty(adAllowedConfig)
                || TextUtils.isEmpty(versionCode) || versionCode.length() < 2) {
            return false;
        }
        // the second character of the version code must appear in the config
        String codeCompare = versionCode.substring(1, 2);
        return adAllowedConfig.contains(codeCompare);
    }
}
