/*
 * Implements the SDK's AdClient by forwarding each call to a GameSdkProxy created in onInitialize.
 * The proxy exists only once onInitialize finds a live activity through ClientProvider. Before
 * that, or after destroy, every call does nothing and isSupported returns false, so onInitialize
 * must come first.
 */
package com.telbenex.launcher.game;

import android.app.Activity;

import com.pelvito.sdk.actions.web.AdStateCallback;
import com.pelvito.sdk.actions.web.WebLifecycle;
import com.pelvito.sdk.h5platform.client.AdClient;
import com.pelvito.sdk.h5platform.client.ClientProvider;

import java.lang.ref.WeakReference;

public class GameSdkListener implements AdClient {

    /**
     * Null until onInitialize succeeds, and set back to null by destroy.
     */
    private GameSdkProxy proxy;

    @Override
    public void onInitialize(String appKey, String channelToken) {
        // Either the reference or the activity it holds may be null; in both cases the proxy stays
        // unset.
        WeakReference<Activity> nullableActivityReference =
                ClientProvider.getInstance().getActivityReference();
        if (nullableActivityReference != null) {
            Activity activity = nullableActivityReference.get();
            if (activity != null) {
                // The proxy is given the application context rather than the activity.
                proxy = new GameSdkProxy(activity.getApplicationContext());
                proxy.onInitialize(appKey, channelToken);
            }
        }
    }

    @Override
    public void notifyResult(String appKey, String channelToken, WebLifecycle listener) {
        if (proxy != null) {
            proxy.notifyResult(appKey, channelToken, listener);
        }
    }

    @Override
    public boolean isSupported(String appKey, String channelToken) {
        return proxy != null ? proxy.isSupported(appKey, channelToken) : false;
    }

    @Override
    public void onCallback(String appKey, String channelToken, AdStateCallback listener) {
        if (proxy != null) {
            proxy.onCallback(appKey, channelToken, listener);
        }
    }

    @Override
    public void showInterstitial() {
        if (proxy != null) {
            proxy.showInterstitial();
        }
    }

    @Override
    public void loadAd() {
        if (proxy != null) {
            proxy.loadAd();
        }
    }

    @Override
    public void destroy() {
        if (proxy != null) {
            proxy.destroy();
            // Clearing the field turns every later call into a no-op until onInitialize runs
            // again.
            proxy = null;
        }
    }
}
