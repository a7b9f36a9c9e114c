/*
 * Contract for a pluggable SDK component: availability check, start, forwarding of activity
 * results, payment with a callback of the memberless nested type, and release.
 */
package com.pelvito.sdk.core;

import android.app.Activity;
import android.content.Intent;

public interface SdkPlugin {
    public interface PluginCallback {

    }

    boolean isAvailable();

    void start();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void pay(Activity activity, String itemType, int payPrice, PluginCallback callback, String extra);

    void release();
}
