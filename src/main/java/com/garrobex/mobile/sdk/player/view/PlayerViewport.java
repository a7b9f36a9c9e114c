/*
 * Contract between a player and the view that shows it: one render call for the viewport's own
 * model, plus getters for the VPAID renderer, the ad and content video renderers and both control
 * sets. Its ViewModel carries only the content controls' visibility.
 */
package com.garrobex.mobile.sdk.player.view;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.controls.AdControls;
import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.player.advertisement.vpaid.VpaidAdRenderer;
import com.garrobex.mobile.sdk.renderer.VideoRenderer;

/**
 * Where a bound player is shown: its renderers and controls.
 */
public interface PlayerViewport {

    void render(@NonNull ViewModel viewModel);

    @NonNull
    VpaidAdRenderer getVpaidAdRenderer();

    @NonNull
    VideoRenderer getAdVideoRenderer();

    @NonNull
    VideoRenderer getContentVideoRenderer();

    @NonNull
    ContentControls getContentControls();

    @NonNull
    AdControls getAdControls();

    final class ViewModel {
        public boolean isContentControlsVisible;
    }
}
