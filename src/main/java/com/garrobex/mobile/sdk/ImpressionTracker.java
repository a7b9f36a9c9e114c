/*
 * Sends one video-impression tracking pixel whenever the viewport gate accepts the current session
 * id and viewport size for a state with a video. The query is built from TelemetryTracker fields,
 * with per-video values taken at the current playlist index, and is sent to the tracking URL.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

public final class ImpressionTracker implements PlayerStateObserver {

    private final SizedStringHolder viewportGate = new SizedStringHolder();
    private final TelemetryTracker params;

    public ImpressionTracker(TelemetryTracker params) {
        this.params = params;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        // The && short-circuits, so for states without a video setIfValid is not called and the
        // gate is left untouched.
        boolean shouldSend = properties.playlistItem.video != null
                && viewportGate.setIfValid(properties.session.id, properties.viewport.width, properties.viewport.height);

        if (shouldSend) {
            int currentIndex = properties.playlist.currentIndex;
            int width = properties.viewport.width;
            int height = properties.viewport.height;

            QueryParams.Impression query = new QueryParams.Impression();
            QueryParams.putRequired(query.values, "pid", params.pid);
            QueryParams.putOptional(query.values, "bid", params.playlistId);
            QueryParams.putRequired(query.values, "bcid", params.bcid);
            // videoIds, vcids and mpids are indexed by the current playlist index, so each array
            // must cover it.
            QueryParams.putRequired(query.values, "vid", params.videoIds[currentIndex]);
            QueryParams.putOptional(query.values, "sid", params.sessionId);
            QueryParams.putOptional(query.values, "pv", params.playerVersion);
            QueryParams.putOptional(query.values, "pt", params.playerType);
            QueryParams.putRequired(query.values, "r", params.referringUrl);
            QueryParams.putOptional(query.values, "vpt", params.videoPlayType);
            QueryParams.putOptional(query.values, "w", String.valueOf(width));
            QueryParams.putOptional(query.values, "h", String.valueOf(height));
            QueryParams.putOptional(query.values, "vcid", params.vcids[currentIndex]);
            QueryParams.putOptional(query.values, "mpid", params.mpids[currentIndex]);
            QueryParams.putOptional(query.values, "ts", params.playerPosition.currentTime());
            QueryParams.putRequired(query.values, "app_id", params.appId);
            // A fresh random cb value makes every request URL distinct.
            QueryParams.putRequired(query.values, "cb", String.valueOf(Math.random()));
            // seq is the same zero-based index used for the arrays above.
            QueryParams.putOptional(query.values, "seq", String.valueOf(currentIndex));
            QueryParams.putOptional(query.values, "m.fwsitesection", params.siteSection);
            // The path and the joined query are passed with trackingUrl to sendUrlAt, and the
            // pairs are joined with &.
            params.sender.sendUrlAt(params.trackingUrl, "trk/video-impression.gif?" + QueryParams.join("&", query.values));
        }
    }
}
