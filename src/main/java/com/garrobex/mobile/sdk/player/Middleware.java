package com.garrobex.mobile.sdk.player;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.annotations.PublicApi;
import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.view.PlayerViewport;
import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;

/**
 * Interface to allow implementers to intercept and modify player-made view models before their rendering.
 */
@PublicApi
public interface Middleware {
    /**
     * Modify specified view models before their rendering.
     */
    void process(
            @NonNull Properties properties,
            @NonNull ContentControls.ViewModel contentControls,
            @NonNull PlayerViewport.ViewModel player,
            @NonNull VideoVM adPlayback,
            @NonNull VideoVM contentPlayback);
}
