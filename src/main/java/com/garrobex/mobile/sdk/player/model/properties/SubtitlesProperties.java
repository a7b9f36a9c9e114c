/*
 * Subtitles URL and language of the current video.
 */
package com.garrobex.mobile.sdk.player.model.properties;

public final class SubtitlesProperties {
    public String url;
    public String lang;
}
