/*
 * Turns the player's ad playing flag into a one-off event by remembering the last value it saw.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

/**
 * Posts "adStart" each time an ad starts playing.
 */
public final class AdObserver implements PlayerStateObserver {
    @NonNull
    private final EventDispatcher dispatcher;
    private boolean playing;

    public AdObserver(@NonNull EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onPlayerStateChanged(@NonNull Properties properties) {
        // Only a false-to-true change posts an event: flags false, true, true, false, true give
        // two adStart events.
        if (properties.ad.isPlaying && !playing) {
            dispatcher.publishEvent(properties.session.id, "adStart");
        }
        playing = properties.ad.isPlaying;
    }
}
