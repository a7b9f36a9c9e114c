package com.telbenex.launcher.extrascreen.ads;

/**
 * Posted when a charge interstitial ad is dismissed.
 */
public class AdRefreshEvent {

    public AdRefreshEvent() {
    }
}
