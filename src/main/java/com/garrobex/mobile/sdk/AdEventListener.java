package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

/**
 * Gets the player's raw state together with each new Properties snapshot.
 */
public interface AdEventListener {
    void onStateChanged(@NonNull PlayerState state, @NonNull Properties properties);
}
