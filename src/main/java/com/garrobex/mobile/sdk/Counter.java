/*
 * Mutable integer counter held in a public field, starting at zero.
 */
package com.garrobex.mobile.sdk;

public final class Counter {
    public int value;
}
