/*
 * Callback through which the ad client reports the stages of an ad's playback.
 */
package com.pelvito.sdk.actions.web;

public interface AdStateCallback {
    void onShown();
    void onRewarded();
    void onFailed();
    void onClosed();
    void onSkipped();
}
