/*
 * Fires branded-content tracker URLs through TelemetryTracker.sendUrl as player state changes. It
 * acts only for states whose playlist item has a video and whose current video model carries
 * branded content. Impression trackers fire when the viewport gate accepts the session id and
 * size, and view trackers fire once per session id after the viewport has a positive size while
 * the stream plays. Click trackers fire on each rise of the click flag, and quartile trackers fire
 * for each quartile newly reached. The four holder fields keep state between calls, so what fires
 * depends on the sequence of states this instance has seen.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.VideoModel;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;

public final class BrandedContentTracker implements AdEventListener {

    /**
     * Each holder keeps one tracker group's memory across calls, and none is replaced after
     * construction, so one instance follows one player's history.
     */
    private final SizedStringHolder viewportGate = new SizedStringHolder();
    private final TitleHolder impressionState = new TitleHolder();
    private final SeekHistory quartileState = new SeekHistory();
    private final StartedFlag clickState = new StartedFlag();
    private final TelemetryTracker params;

    public BrandedContentTracker(TelemetryTracker params) {
        this.params = params;
    }

    @Override
    public final void onStateChanged(@NonNull PlayerState state, @NonNull Properties properties) {
        if (properties.playlistItem.video != null) {
            // The video model is taken from the state's model list at the playlist's current
            // index, so trackers belong to the item now playing; a null model, or one without
            // branded content, skips every tracker group.
            VideoModel videoModel = state.model.videoModels.get(properties.playlist.currentIndex).videoModel;
            if (videoModel != null && videoModel.brandedContent != null) {
                VideoModel.BrandedContent.Trackers trackers = videoModel.brandedContent.trackers;

                // setIfValid decides from the session id and the viewport width and height whether
                // impressions fire; each accepted call sends every impression URL.
                if (viewportGate.setIfValid(properties.session.id, properties.viewport.width, properties.viewport.height)) {
                    for (String tracker : trackers.impression) {
                        params.sendUrl(tracker);
                    }
                }

                {
                    // View trackers fire once per session, after the viewport has a size and the stream plays
                    String sessionId = properties.session.id;
                    boolean changed;
                    // The session is stored only when the trackers fire, so a zero-sized viewport
                    // or a paused stream leaves it open: width 0 sends nothing, and a later call
                    // at 320 by 180 while playing sends the view trackers and records the session.
                    if (sessionId.equals(impressionState.value)) {
                        changed = false;
                    } else if (properties.viewport.width > 0 && properties.viewport.height > 0
                            && properties.playlistItem.video.isVideoStreamPlaying) {
                        impressionState.value = sessionId;
                        changed = true;
                    } else {
                        changed = false;
                    }
                    if (changed) {
                        for (String tracker : trackers.view) {
                            params.sendUrl(tracker);
                        }
                    }
                }

                {
                    // Click trackers fire on each change from not clicked to clicked
                    boolean clicked = properties.playlistItem.video.isBrandedContentAdClicked;
                    boolean changed = clicked && !clickState.started;
                    // The flag is updated on every call, so releasing the click re-arms it: clicks
                    // false, true, true, false, true fire the click trackers twice.
                    clickState.started = clicked;
                    if (changed) {
                        for (String tracker : trackers.click) {
                            params.sendUrl(tracker);
                        }
                    }
                }

                TimeProperties time = properties.playlistItem.video.time;
                if (time != null) {
                    String sessionId = properties.session.id;
                    // Collects the quartiles reached since the last call, starting over for a new session
                    quartileState.values.clear();
                    // With a null session id, values stays empty and no quartile fires.
                    if (sessionId != null) {
                        // A new session restarts the count at 0, so its quartiles can fire again.
                        if (!sessionId.equals(quartileState.label)) {
                            quartileState.label = sessionId;
                            quartileState.count = 0;
                        }
                        // Quartiles above 4 are clamped, and a value at or below the count adds
                        // nothing, so moving backwards never refires. Example: count 1 and
                        // quartile 3 add 2 and 3 and set the count to 3.
                        int reached = Math.min(time.quartile, 4);
                        if (reached > quartileState.count) {
                            for (int next = quartileState.count + 1; next <= reached; next++) {
                                quartileState.values.add(next);
                            }
                            quartileState.count = reached;
                        }
                    }
                    // Quartiles are sent in ascending order, each mapped to its own tracker list.
                    for (Integer quartile : quartileState.values) {
                        switch (quartile) {
                            case 1:
                                for (String tracker : trackers.quartile1) {
                                    params.sendUrl(tracker);
                                }
                                break;
                            case 2:
                                for (String tracker : trackers.quartile2) {
                                    params.sendUrl(tracker);
                                }
                                break;
                            case 3:
                                for (String tracker : trackers.quartile3) {
                                    params.sendUrl(tracker);
                                }
                                break;
                            case 4:
                                for (String tracker : trackers.quartile4) {
                                    params.sendUrl(tracker);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }
}
