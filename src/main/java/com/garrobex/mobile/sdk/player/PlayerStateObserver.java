/*
 * Observers such as VideoObserver receive the player's Properties through this single callback.
 */
package com.garrobex.mobile.sdk.player;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

public interface PlayerStateObserver {
    void onPlayerStateChanged(@NonNull Properties properties);
}
