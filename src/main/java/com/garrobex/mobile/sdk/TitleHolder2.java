/*
 * Mutable holder for one string value, null until assigned.
 */
package com.garrobex.mobile.sdk;

public final class TitleHolder2 {
    public String value;
}
