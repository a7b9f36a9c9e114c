/*
 * Routes ad requests from the SDK listener to two singleton ad controllers by a string code: "1"
 * selects the rewarded video controller, "2" the interstitial one, and "0" selects both, but only
 * when setting load listeners. The public methods pass their appKey argument, not channelToken,
 * into the private helpers, so appKey is the value matched. onInitialize must run first so both
 * controllers are initialized with the context; destroy releases both.
 */
package com.telbenex.launcher.game;

import android.content.Context;

import com.telbenex.launcher.game.ads.InterstitialAdController;
import com.telbenex.launcher.game.ads.RewardedVideoAdController;
import com.pelvito.sdk.actions.web.AdStateCallback;
import com.pelvito.sdk.actions.web.WebLifecycle;

public class GameSdkProxy {
    private Context context;

    public GameSdkProxy(Context context) {
        this.context = context;
    }

    public void onInitialize(String appkey, String channelToken) {
        // A null context skips controller setup entirely.
        if (context != null) {
            initAds();
        }
    }

    private void initAds() {
        InterstitialAdController.getInstance().init(
                context, "YOUR_INTERSTITIAL_POSITION_ID");
        RewardedVideoAdController.getInstance().init(
                context, "ca-app-pub-0000000000000000/0000000000");
    }

    public void notifyResult(String appKey, String channelToken, WebLifecycle listener) {
        // appKey is the value matched here; channelToken is not used.
        dispatchResult(appKey, listener);
    }

    /**
     * Any code other than "0", "1" or "2", including null, registers no listener.
     */
    private void dispatchResult(String channelToken, WebLifecycle listener) {
        if (isChannelUnknown(channelToken)) {
            notifyBothModules(listener);
        } else if (isChannelOne(channelToken)) {
            RewardedVideoAdController.getInstance().setLoadListener(listener);
        } else if (isChannelTwo(channelToken)) {
            InterstitialAdController.getInstance().setLoadListener(listener);
        }
    }

    private void notifyBothModules(WebLifecycle listener) {
        InterstitialAdController.getInstance().setLoadListener(listener);
        RewardedVideoAdController.getInstance().setLoadListener(listener);

    }

    public boolean isSupported(String appKey, String channelToken) {
        return isSupportedChannel(appKey);
    }

    /**
     * Only "1" or "2" can return true, and only when that controller reports a ready ad; "0" and
     * anything else return false.
     */
    private boolean isSupportedChannel(String channelToken) {
        boolean isSupported = false;
        if (isChannelOne(channelToken)) {
            isSupported = RewardedVideoAdController.getInstance().isAdReady();
        } else if (isChannelTwo(channelToken)) {
            isSupported = InterstitialAdController.getInstance().isAdReady();
        }

        return isSupported;
    }

    private boolean isChannelOne(String channelToken) {
        return "1".equals(channelToken);
    }

    private boolean isChannelTwo(String channelToken) {
        return "2".equals(channelToken);
    }

    public void onCallback(String appKey, String channelToken, AdStateCallback listener) {
        dispatchCallback(appKey, listener);
    }

    /**
     * Unlike dispatchResult, this has no "0" branch, so a display listener is set on one
     * controller at most.
     */
    private void dispatchCallback(String channelToken, AdStateCallback listener) {
        if (isChannelOne(channelToken)) {
            RewardedVideoAdController.getInstance().setDisplayListener(listener);
        } else if (isChannelTwo(channelToken)) {
            InterstitialAdController.getInstance().setDisplayListener(listener);
        }
    }

    private boolean isChannelUnknown(String channelToken) {
        return "0".equals(channelToken);
    }

    /**
     * Resumes only the rewarded video controller; the interstitial controller is not touched.
     */
    public void showInterstitial() {
        RewardedVideoAdController.getInstance().resume();
    }

    /**
     * Pauses only the rewarded video controller.
     */
    public void loadAd() {
        RewardedVideoAdController.getInstance().pause();

    }

    /**
     * Releases both controllers; GameSdkListener drops its reference to this proxy right after
     * calling this.
     */
    public void destroy() {
        InterstitialAdController.getInstance().release();
        RewardedVideoAdController.getInstance().release();
    }
}
