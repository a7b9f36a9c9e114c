/*
 * Maps each renderer id from BuildConfig to a producer that builds the matching Exo renderer:
 * flat, fish-eye or sphere. PlayerView makes one registry per instance, shares it between its
 * renderer slots, and asks it for the id a video names.
 */
package com.garrobex.mobile.sdk.renderer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * The video renderers by their BuildConfig id ("id@version").
 */
public final class RenderersRegistry {
    @NonNull
    private final HashMap<String, VideoRenderer.Producer> producers = new HashMap<>();

    public RenderersRegistry(@NonNull Context context) {
        // Each producer builds a new renderer on every call, using the context passed to
        // createRenderer rather than the constructor's.
        producers.put(BuildConfig.FLAT_RENDERER, new VideoRenderer.Producer() {
            @NonNull
            @Override
            public VideoRenderer createRenderer(@NonNull Context context) {
                return new ExoFlatRenderer(context);
            }
        });
        producers.put(BuildConfig.FISH_EYE_RENDERER, new VideoRenderer.Producer() {
            @NonNull
            @Override
            public VideoRenderer createRenderer(@NonNull Context context) {
                return new ExoFishEyeRenderer(context);
            }
        });
        producers.put(BuildConfig.THREE_SIXTY_RENDERER, new VideoRenderer.Producer() {
            @NonNull
            @Override
            public VideoRenderer createRenderer(@NonNull Context context) {
                return new ExoSphereRenderer(context);
            }
        });
    }

    /**
     * Null for an id that no renderer has.
     */
    @Nullable
    public VideoRenderer.Producer get(@Nullable String id) {
        // The lookup is exact, and a HashMap accepts a null key, so a null id also gives null.
        return producers.get(id);
    }
}
