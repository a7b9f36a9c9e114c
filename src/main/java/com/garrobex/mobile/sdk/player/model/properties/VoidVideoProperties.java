/*
 * Id of a playlist item that can't play, with its reason.
 */
package com.garrobex.mobile.sdk.player.model.properties;

public final class VoidVideoProperties {
    public String uniqueVideoId;
    public String reason;
}
