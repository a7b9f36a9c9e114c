/*
 * Watches player state and, once a seek ends, rebuilds the set of ads whose cue points the
 * playhead has passed. It reads the ad queue and the current ad from the player's controller
 * state.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.AdInfo;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class AdCueTracker implements PlayerStateObserver {
    @NonNull
    Player player;
    long timeOffset;
    private boolean seeking = false;
    @NonNull
    Set<AdInfo> activeAds = new HashSet<>();

    public AdCueTracker(@NonNull Player player, long timeOffset) {
        this.player = player;
        this.timeOffset = timeOffset;
    }

    /**
     * Cue positions are scaled by 1000 before the comparison, so a timePosition of 5 counts as
     * reached once current time is 5000 or more.
     */
    static boolean isReached(long timePosition, long currentTime) {
        return currentTime >= timePosition * 1000;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        // Only the change from seeking to not seeking triggers the rebuild; later non-seeking
        // updates do nothing.
        if (properties.playlistItem.video.isSeeking) {
            seeking = properties.playlistItem.video.isSeeking;
        } else {
            if (seeking) {
                seeking = false;
                // The queue is walked from its tail, so the last-queued reached ad is met first;
                // unless an ad is already current, that one is kept out of activeAds and every
                // other reached ad is added.
                @NonNull Iterator<AdInfo> adInfoIterator = getTimeline().adQueue.descendingIterator();
                boolean playFound = getTimeline().currentAd.value != null;
                while (adInfoIterator.hasNext()) {
                    AdInfo adInfo = adInfoIterator.next();
                    if (isReached(adInfo.timePosition, player.getProperties().playlistItem.video.time.current)) {
                        if (!playFound) {
                            playFound = true;
                        } else {
                            activeAds.add(adInfo);
                        }
                    } else {
                        // After a seek back before a cue, that ad leaves the set.
                        activeAds.remove(adInfo);
                    }
                }
            }
        }

    }

    final PlayerState getTimeline() {
        return player.controller.state;
    }
}
