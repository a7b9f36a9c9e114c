/*
 * Keeps the last view state it saw and compares each snapshot against it, publishing under the
 * session id only when the state differs from the stored one and is not null.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

/**
 * Posts "display" with the new view state each time the player switches between ad and content.
 */
public final class DisplayObserver implements PlayerStateObserver {
    @NonNull
    private final EventDispatcher dispatcher;
    /**
     * Starts as null, so the first non-null view state always publishes.
     */
    private Properties.ViewState viewState;

    public DisplayObserver(@NonNull EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onPlayerStateChanged(@NonNull Properties properties) {
        if (properties.viewState != null && properties.viewState != viewState) {
            // The event name is "display" followed by the view state's string form.
            dispatcher.publishEvent(properties.session.id, "display" + properties.viewState);
        }
        // A null view state publishes nothing but is still stored, so the next non-null state
        // publishes even if it matches the one before the gap.
        viewState = properties.viewState;
    }
}
