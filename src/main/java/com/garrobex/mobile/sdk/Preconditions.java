/*
 * Guards that throw at once when a condition is false: checkArgument throws
 * IllegalArgumentException for bad arguments, and check throws IllegalStateException for bad
 * state.
 */
package com.garrobex.mobile.sdk;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
