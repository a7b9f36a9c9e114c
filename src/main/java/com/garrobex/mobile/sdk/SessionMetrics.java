/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.garrobex.mobile.sdk;

public final class SessionMetrics {
}
