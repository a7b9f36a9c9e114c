/*
 * Contract for a view that plays a VPAID ad. The player hands it a ViewModel with the ad URL, its
 * parameters, the play and finished flags and a Callbacks sink, and can release it through
 * dispose.
 */
package com.garrobex.mobile.sdk.player.advertisement.vpaid;

import android.support.annotation.Nullable;

/**
 * Plays a VPAID ad and reports its events through the model's callbacks.
 */
public interface VpaidAdRenderer {

    void dispose();

    void render(ViewModel viewModel);

    final class ViewModel {
        @Nullable
        public String url;
        @Nullable
        public String adParameters;
        /**
         * With null callbacks the renderer has nowhere to report the ad's events.
         */
        @Nullable
        public Callbacks callbacks;
        public boolean shouldPlay;
        public boolean isFinished;

        public interface Callbacks {
            /**
             * The callbacks follow the VPAID ad events by name; playerHandles tells whether the
             * player, rather than the ad, is to open url.
             */
            void onAdClickThru(String url, boolean playerHandles);

            void onAdDurationChange(double duration);

            void onAdError();

            void onAdImpression();

            void onAdNotSupported();

            void onAdPaused();

            void onAdRemainingTimeChange(double remainingTime);

            void onAdResumed();

            void onAdSkipped();

            void onAdStarted();

            void onAdStopped();

            void onAdUserAcceptInvitation();

            void onAdUserClose();

            void onAdUserMinimize();

            void onAdVideoComplete();

            void onAdVideoFirstQuartile();

            void onAdVideoMidpoint();

            void onAdVideoStart();

            void onAdVideoThirdQuartile();

            void onAdVolumeChange(double volume);
        }
    }
}
