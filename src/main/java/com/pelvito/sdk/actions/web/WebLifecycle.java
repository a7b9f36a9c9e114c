/*
 * Ready/release callback pair; GameJsInterface.closeAd passes a null one.
 */
package com.pelvito.sdk.actions.web;

public interface WebLifecycle {
    void onReady();

    void onRelease();
}
