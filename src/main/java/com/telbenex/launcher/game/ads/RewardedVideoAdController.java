/*
 * Wraps the Google Mobile Ads rewarded-video instance with the same listener pattern as the
 * interstitial controller. init gets the ad from MobileAds and registers this object as its
 * listener. Each load sends the stored ad unit id with a new default AdRequest. Unlike the
 * interstitial path, showing does nothing when no video is loaded. A start is reported as action
 * "4" and leaving the app as action "5", both under the fixed type "admob_video". Each close
 * triggers the next load.
 */
package com.telbenex.launcher.game.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.pelvito.sdk.actions.web.AdStateCallback;
import com.pelvito.sdk.actions.web.WebLifecycle;

public class RewardedVideoAdController implements RewardedVideoAdListener {

    private static RewardedVideoAdController instance;

    private Context context;
    private String adUnitId;

    private RewardedVideoAd rewardedAd;

    private WebLifecycle loadListener;
    private AdStateCallback displayListener;

    private RewardedVideoAdController() {
    }

    public static synchronized RewardedVideoAdController getInstance() {
        if (instance == null) {
            instance = new RewardedVideoAdController();
        }
        return instance;
    }

    public void init(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;

        if (this.context != null && !TextUtils.isEmpty(this.adUnitId)) {
            rewardedAd = MobileAds.getRewardedVideoAdInstance(this.context);
            rewardedAd.setRewardedVideoAdListener(this);
        }
    }

    public void setLoadListener(WebLifecycle loadListener) {
        this.loadListener = loadListener;

        loadAd();
    }

    public void loadAd() {
        // The id is checked as well as the ad because release nulls both, and init can leave the
        // ad unset when the id is empty.
        if (rewardedAd != null && !TextUtils.isEmpty(adUnitId)) {
            rewardedAd.loadAd(adUnitId, new AdRequest.Builder().build());
        }
    }

    public void setDisplayListener(AdStateCallback displayListener) {
        this.displayListener = displayListener;

        showAd();
    }

    /**
     * Private, so a show happens only through setDisplayListener. If nothing is loaded, the call
     * is dropped rather than starting a load.
     */
    private void showAd() {
        if (isAdReady()) {
            rewardedAd.show();
        }
    }

    public boolean isAdReady() {
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    /**
     * Has no effect after release, because context is then null.
     */
    public void pause() {
        if (rewardedAd != null && context != null) {
            rewardedAd.pause(context);
        }
    }

    public void resume() {
        if (rewardedAd != null && context != null) {
            rewardedAd.resume(context);
        }
    }

    public void release() {
        if (displayListener != null) {
            displayListener = null;
        }

        if (loadListener != null) {
            loadListener = null;
        }

        if (rewardedAd != null) {
            rewardedAd.setRewardedVideoAdListener(null);
            // destroy takes the context, so the context is cleared only afterwards.
            rewardedAd.destroy(context);
            rewardedAd = null;

            context = null;
            adUnitId = null;
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (loadListener != null) {
            loadListener.onReady();
        }
    }

    /**
     * Opening triggers nothing here; onShown is raised from onRewardedVideoStarted instead.
     */
    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
        AdReporter.reportAdAction("4", "admob_video");

        if (displayListener != null) {
            displayListener.onShown();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (displayListener != null) {
            displayListener.onClosed();
        }

        loadAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (displayListener != null) {
            // Forwarded without the reward item's type or amount.
            displayListener.onRewarded();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        AdReporter.reportAdAction("5", "admob_video");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (loadListener != null) {
            loadListener.onRelease();
        }
    }
}
