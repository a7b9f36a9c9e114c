/*
 * Immutable value for one selectable text track, holding a title, a selection flag and
 * package-private renderer, group and track indices; withSelected returns a copy that differs only
 * in the flag.
 */
package com.garrobex.mobile.sdk.renderer;

import android.support.annotation.NonNull;

public final class TextTrack {

    @NonNull
    public final String title;
    public final boolean isSelected;
    public final boolean isEmpty;

    @SuppressWarnings("WeakerAccess")
    @NonNull
    final TextTrackIndices indices;

    TextTrack(@NonNull TextTrackIndices indices, @NonNull String title, boolean isSelected) {
        this.indices = indices;
        this.title = title;
        this.isSelected = isSelected;
        // Empty only when both group and track index are -1, and rendererIndex plays no part. For
        // example, indices (2, -1, -1) give true, while (2, -1, 0) give false.
        this.isEmpty = indices.groupIndex == -1 && indices.trackIndex == -1;
    }

    @NonNull
    public final TextTrack withSelected(boolean selected) {
        return new TextTrack(this.indices, this.title, selected);
    }

    static final class TextTrackIndices {
        final int rendererIndex;
        final int groupIndex;
        final int trackIndex;

        TextTrackIndices(int rendererIndex, int groupIndex, int trackIndex) {
            this.rendererIndex = rendererIndex;
            this.groupIndex = groupIndex;
            this.trackIndex = trackIndex;
        }
    }
}
