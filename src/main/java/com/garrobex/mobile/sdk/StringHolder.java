/*
 * Mutable holder for one string, null until assigned.
 */
package com.garrobex.mobile.sdk;

public final class StringHolder {
    public String value;
}
