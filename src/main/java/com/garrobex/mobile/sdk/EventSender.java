/*
 * Sends tracking URLs through the shared HTTP client, with a parser and a callback that both
 * discard the result.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

/**
 * Fires a GET at a URL and ignores the answer.
 */
public final class EventSender implements UrlSender {
    @NonNull
    private final HttpClient httpClient;

    public EventSender(@NonNull HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void sendUrl(@NonNull String urlLiteral) {
        httpClient.get(urlLiteral, new NullResponseParser(), new NoOpCallback());
    }

    @Override
    public void sendUrlAt(@NonNull String baseUrl, @NonNull String encodedParams) {
        // Adds a slash only when the base lacks one: base "a/b" with "p=1" gives "a/b/p=1", and
        // base "a/b/" gives the same.
        sendUrl(baseUrl.endsWith("/") ? baseUrl + encodedParams : baseUrl + "/" + encodedParams);
    }
}
