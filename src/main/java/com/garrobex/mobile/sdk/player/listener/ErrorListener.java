/*
 * A player state observer type that declares no methods of its own.
 */
package com.garrobex.mobile.sdk.player.listener;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;

public interface ErrorListener extends PlayerStateObserver {
}
