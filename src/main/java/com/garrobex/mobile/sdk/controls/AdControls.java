package com.garrobex.mobile.sdk.controls;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The controls shown over an ad.
 */
public interface AdControls {

    void render(@NonNull ViewModel viewModel);

    void setListener(@Nullable Listener listener);

    enum Button {
        PAUSE,
        PLAY
    }

    final class ViewModel {
        public boolean isVisible;
        /**
         * Whether a click opens targetUrl in the SDK's own page, with a close button when
         * showClickThroughClose is set.
         */
        public boolean embedClickThroughUrl;
        public boolean showClickThroughClose;
        @Nullable
        public String targetUrl;
    }

    interface Listener {
        void onAdClicked();

        void onButtonClick(@NonNull Button button);

        void onAdPresented();
    }
}
