/*
 * Immutable triple of strings that NoopEventHandler serializes; context must be JSON object text,
 * since the serializer parses it into a JSONObject.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

public final class ProviderEvent {
    @NonNull
    public final String context;
    @NonNull
    public final String playerId;
    @NonNull
    public final String eventId;

    public ProviderEvent(@NonNull String context, @NonNull String playerId, @NonNull String eventId) {
        this.context = context;
        this.playerId = playerId;
        this.eventId = eventId;
    }
}
