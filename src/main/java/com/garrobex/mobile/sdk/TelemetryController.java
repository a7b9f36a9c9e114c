package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.http.model.SdkConfig;

/**
 * The client and telemetry settings that each player's telemetry events are posted with.
 */
public final class TelemetryController {
    @NonNull
    public final HttpClient httpClient;
    @NonNull
    public final SdkConfig.Telemetry config;

    public TelemetryController(@NonNull HttpClient httpClient, @NonNull SdkConfig.Telemetry config) {
        this.httpClient = httpClient;
        this.config = config;
    }
}
