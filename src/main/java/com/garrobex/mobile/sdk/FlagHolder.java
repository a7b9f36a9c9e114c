/*
 * Mutable boolean flag held in a public field, false by default.
 */
package com.garrobex.mobile.sdk;

public final class FlagHolder {
    public boolean enabled;
}
