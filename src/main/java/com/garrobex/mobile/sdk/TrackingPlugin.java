/*
 * Plugin that wires three telemetry observers to a dispatcher built from the HttpClient and the
 * telemetry config's context and URL.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.Plugin;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig;

public final class TrackingPlugin implements Plugin {

    @NonNull
    private final SdkConfig.Telemetry telemetryConfig;
    @NonNull
    private final HttpClient environment;

    public TrackingPlugin(@NonNull HttpClient environment, @NonNull SdkConfig.Telemetry telemetryConfig) {
        this.environment = environment;
        this.telemetryConfig = telemetryConfig;
    }

    @NonNull
    @Override
    public PlayerStateObserver[] provideObservers(@NonNull VideoProviderResponse videoProvider) {
        // A new dispatcher is built on each call, and the three observers returned from one call
        // share it, so all their events post with the same context to the same URL.
        EventDispatcher dispatcher = new EventDispatcher(environment, telemetryConfig.context, telemetryConfig.url);
        return new PlayerStateObserver[]{
            new AdObserver(dispatcher),
            new VideoObserver(dispatcher),
            new DisplayObserver(dispatcher)
        };
    }

}
