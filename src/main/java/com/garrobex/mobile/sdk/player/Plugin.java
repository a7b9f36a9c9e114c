package com.garrobex.mobile.sdk.player;

import android.support.annotation.NonNull;

/**
 * Gives the observers that OneSDK.prepare adds to each new player.
 */
public interface Plugin {
    @NonNull
    PlayerStateObserver[] provideObservers(@NonNull VideoProviderResponse response);
}
