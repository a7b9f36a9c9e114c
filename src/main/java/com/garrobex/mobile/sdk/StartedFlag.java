/*
 * Mutable started flag, false until set.
 */
package com.garrobex.mobile.sdk;

public final class StartedFlag {
    public boolean started = false;
}
