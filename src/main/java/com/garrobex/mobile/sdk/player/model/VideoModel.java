/*
 * Describes one playable video: its stream URL, the renderer id that picks how it is drawn, an
 * optional title, subtitles and thumbnails, and optional branded content with its tracker URL
 * lists.
 */
package com.garrobex.mobile.sdk.player.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public final class VideoModel {
    @NonNull
    public String url;
    @Nullable
    public String title;
    /**
     * The renderer id with its version, "id@version".
     */
    @NonNull
    public String renderer;
    @Nullable
    public String subtitlesUrl;
    @Nullable
    public String subtitlesLang;
    /**
     * Thumbnail URLs by (width, height).
     */
    @NonNull
    public HashMap<Pair<Integer, Integer>, String> thumbnails = new HashMap<>();
    public boolean isScreenCastingEnabled;
    @Nullable
    public BrandedContent brandedContent;

    /**
     * Left null on a video without branded content, so readers must check it before using the
     * text, click URL or trackers.
     */
    public static final class BrandedContent {
        @Nullable
        public String advertisementText;
        @Nullable
        public String advertisementClickUrl;
        @NonNull
        public Trackers trackers = new Trackers();

        /**
         * Each tracker field starts as an empty list, so iterating it needs no null check unless
         * other code assigns null to it.
         */
        public static final class Trackers {
            public Iterable<String> impression = new ArrayList<>();
            public Iterable<String> view = new ArrayList<>();
            public Iterable<String> click = new ArrayList<>();
            public Iterable<String> quartile1 = new ArrayList<>();
            public Iterable<String> quartile2 = new ArrayList<>();
            public Iterable<String> quartile3 = new ArrayList<>();
            public Iterable<String> quartile4 = new ArrayList<>();
        }
    }
}
