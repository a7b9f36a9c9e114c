/*
 * The playback session's id and its playback duration, within Properties.
 */
package com.garrobex.mobile.sdk.player.model.properties;

public final class SessionProperties {
    public String id;
    public long playbackDuration;
}
