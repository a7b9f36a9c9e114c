/*
 * Playlist part of Properties: the model, item count, current index, and flags for first, last,
 * next and previous.
 */
package com.garrobex.mobile.sdk.player.model.properties;

import com.garrobex.mobile.sdk.player.model.PlayerModel;

public final class PlaylistProperties {
    public PlayerModel model;
    public int count;
    public int currentIndex;
    public boolean isFirstVideo;
    public boolean isLastVideo;
    public boolean hasNextVideo;
    public boolean hasPreviousVideo;
}
