/*
 * Immutable value for one selectable audio track. It holds a display title, a selection flag, an
 * optional track id and package-private indices that locate the track by renderer, group and track
 * position. Changing the selection builds a new instance instead of mutating this one.
 */
package com.garrobex.mobile.sdk.renderer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class AudioTrack {

    @NonNull
    public final String title;
    public final boolean isSelected;

    @SuppressWarnings("WeakerAccess")
    @NonNull
    final AudioTrackIndices indices;

    @SuppressWarnings("WeakerAccess")
    @Nullable
    final String trackId;

    AudioTrack(@NonNull AudioTrackIndices indices, @Nullable String trackId, @NonNull String title,
               boolean isSelected) {
        this.indices = indices;
        this.trackId = trackId;
        this.title = title;
        this.isSelected = isSelected;
    }

    @NonNull
    public final AudioTrack withSelected(boolean isSelected) {
        // Copies indices, trackId and title unchanged, so only the selection flag differs and the
        // original stays as it was.
        return new AudioTrack(indices, trackId, this.title, isSelected);
    }

    /**
     * Stores three positions as given and checks no range.
     */
    static final class AudioTrackIndices {
        final int rendererIndex;
        final int groupIndex;
        final int trackIndex;

        AudioTrackIndices(int rendererIndex, int groupIndex, int trackIndex) {
            this.rendererIndex = rendererIndex;
            this.groupIndex = groupIndex;
            this.trackIndex = trackIndex;
        }
    }
}
