/*
 * Reports whether a non-null value differs from the last stored one at a non-negative time; null
 * clears the stored value and returns false.
 */
package com.garrobex.mobile.sdk;

public final class StringChangeTracker {

    private String lastValue;

    public final boolean setIfChanged(String value, double currentTime) {
        if (value == null) {
            lastValue = value;
        } else {
            if (!value.equals(lastValue) && currentTime >= 0) {
                lastValue = value;
                return true;
            }
        }

        return false;
    }
}
