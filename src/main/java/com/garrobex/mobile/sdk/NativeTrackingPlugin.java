/*
 * Plugin that builds one TelemetryTracker for each provider response and shares it among three
 * state observers, so impressions, deciles and video changes go out through the same sender and
 * tracking context.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.Plugin;
import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;

/**
 * Native tracking: the impression, decile and video-change pixels of each player, built on a
 * TelemetryTracker of the video's tracking context.
 */
public final class NativeTrackingPlugin implements Plugin {
    @NonNull
    private final HttpClient httpClient;
    @NonNull
    private final DeviceInfo deviceInfo;

    public NativeTrackingPlugin(@NonNull HttpClient httpClient, @NonNull DeviceInfo deviceInfo) {
        this.httpClient = httpClient;
        this.deviceInfo = deviceInfo;
    }

    @NonNull
    @Override
    public PlayerStateObserver[] provideObservers(@NonNull VideoProviderResponse response) {
        // A new sender, connectivity monitor, clock and tracker are made on each call; only the
        // HTTP client and the device info are shared between players.
        TelemetryTracker telemetry = new TelemetryTracker(new EventSender(httpClient), response.trackingContext,
                new ConnectivityMonitor(), new PlayerClock(), deviceInfo);
        return new PlayerStateObserver[]{
                new ImpressionTracker(telemetry),
                new DecileObserver(telemetry),
                new VideoChangeObserver(telemetry)
        };
    }
}
