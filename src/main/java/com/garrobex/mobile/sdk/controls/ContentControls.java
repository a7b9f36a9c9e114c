/*
 * Contract between the player and a content-controls view. The player pushes a complete ViewModel
 * through render, and the view reports taps, seeks, track choices, cast toggles and
 * branded-content events to the Listener set with setListener, which may be null.
 */
package com.garrobex.mobile.sdk.controls;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.annotations.PublicApi;

/**
 * The content controls a player view shows: it renders a ViewModel and reports the user's actions.
 */
@PublicApi
public interface ContentControls {

    void render(@NonNull ViewModel viewModel);

    void setListener(@Nullable Listener listener);

    enum Button {
        PLAY,
        PAUSE,
        REPLAY
    }

    /**
     * Plain mutable holder with public fields; each button has its own visibility flag, so any mix
     * of them can be requested.
     */
    final class ViewModel {
        public boolean isPlayButtonVisible;
        public boolean isPauseButtonVisible;
        public boolean isReplayButtonVisible;
        public boolean isLoading;
        public boolean isThumbnailImageVisible;
        public boolean isSeekerVisible;
        @Nullable
        public String titleText;
        @Nullable
        public String seekerCurrentTimeText;
        @Nullable
        public String seekerTimeLeftText;
        @Nullable
        public String thumbnailImageUrl;
        /**
         * Upper bound of the seeker's range; seekerProgress is a fraction of it, so 0.25 with a
         * maximum of 400 puts the thumb at 100.
         */
        public int seekerMaxValue;
        /**
         * A fraction of seekerMaxValue, 0..1.
         */
        public double seekerProgress;
    }

    interface Listener {
        void onCastDisabled();

        void onCastEnabled();

        void onScroll(float x, float y);

        void onButtonClick(@NonNull Button button);

        void onSeekStarted();

        void onSeekStopped();

        /**
         * The new position as a fraction of the video, 0..1.
         */
        void onSeekTo(double progress);

        void onCcTrackSelected(int id);

        void onAudioTrackSelected(int id);

        void onBrandedContentAdPresented();

        void onBrandedContentAdClicked();
    }
}
