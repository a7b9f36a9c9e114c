/*
 * Mutable playback flags: visible starts on and enabled starts off.
 */
package com.garrobex.mobile.sdk;

public final class PlaybackToggles {
    public boolean visible = true;
    public boolean enabled = false;
}
