/*
 * Mutable boolean holder whose active field starts false until set.
 */
package com.garrobex.mobile.sdk;

public final class ReadyFlag {
    public boolean active;
}
