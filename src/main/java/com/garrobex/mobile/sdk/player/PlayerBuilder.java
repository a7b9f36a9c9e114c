package com.garrobex.mobile.sdk.player;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.PlaylistItem;

/**
 * Makes a prepared Player from a video service answer.
 */
public final class PlayerBuilder {
    @NonNull
    private final OneSDK sdk;

    PlayerBuilder(@NonNull OneSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * Throws EmptyPlaylistException for an answer with no video, InvalidRendererException for a
     * video whose renderer the registry lacks.
     */
    @NonNull
    public Player buildFrom(@NonNull VideoProviderResponse response) throws EmptyPlaylistException, InvalidRendererException {
        if (response.model.videoModels.isEmpty()) {
            throw new EmptyPlaylistException();
        }
        for (PlaylistItem item : response.model.videoModels) {
            if (item.videoModel != null && sdk.renderersRegistry.get(item.videoModel.renderer) == null) {
                throw new InvalidRendererException();
            }
        }
        Player player = new Player(response.model);
        player.controller.state.adQueue.addAll(response.adSettings.adCues);
        return sdk.prepare(response, player);
    }
}
