/*
 * Mutable holder for one ErrorState; null until something sets it.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.model.ErrorState;

public final class ErrorHolder {
    public ErrorState error;

}
