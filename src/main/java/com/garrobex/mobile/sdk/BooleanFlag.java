/*
 * Mutable on/off switch, off by default, shared by passing the instance.
 */
package com.garrobex.mobile.sdk;

public final class BooleanFlag {
    public boolean enabled = false;
}
