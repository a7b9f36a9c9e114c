package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a ProviderEvent as {context, playerId, eventId}; context is JSON object text.
 */
public final class NoopEventHandler implements JsonSerializer<ProviderEvent> {
    @NonNull
    @Override
    public String serialize(@NonNull ProviderEvent event) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("context", new JSONObject(event.context));
        json.put("playerId", event.playerId);
        json.put("eventId", event.eventId);
        return json.toString();
    }
}
