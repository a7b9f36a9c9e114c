/*
 * Mutable holder for a visibility boolean, false until set.
 */
package com.garrobex.mobile.sdk;

public final class VisibilityFlag {
    public boolean visible;
}
