/*
 * Posts payloads as JSON to one fixed URL through an HttpClient, pairing each payload with the
 * serializer that encodes it; every post reuses the same NullResponseParser and NoOpCallback
 * instances created with the dispatcher.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;

@AnyThread
public final class EventDispatcher {

    @NonNull
    private final NullResponseParser eventRegistry = new NullResponseParser();
    @NonNull
    private final NoOpCallback observers = new NoOpCallback();
    @NonNull
    private final String url;
    @NonNull
    public final String context;
    @NonNull
    private final HttpClient transport;

    public EventDispatcher(@NonNull HttpClient transport, @NonNull String context, @NonNull String url) {
        this.transport = transport;
        this.context = context;
        this.url = url;
    }

    /**
     * Encodes ErrorIssue payloads with ErrorSerializer before posting them to the fixed URL.
     */
    public void publish(ErrorIssue payload) {
        publishWith(payload, new ErrorSerializer());
    }

    public <T> void publishWith(@NonNull T message, @NonNull JsonSerializer<T> encoder) {
        transport.postJson(url, message, encoder, eventRegistry, observers);
    }

    /**
     * Wraps the stored context together with the given player and event ids in a ProviderEvent and
     * posts it with NoopEventHandler as the encoder.
     */
    public void publishEvent(@NonNull String playerId, @NonNull String eventId) {
        publishWith(new ProviderEvent(context, playerId, eventId), new NoopEventHandler());
    }

}
