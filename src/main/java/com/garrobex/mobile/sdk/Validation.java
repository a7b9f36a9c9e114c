package com.garrobex.mobile.sdk;

/**
 * The argument and state checks of Preconditions under the names PlaybackPosition uses.
 */
public final class Validation {

    private Validation() {
    }

    public static void checkArgument(boolean condition, String message) {
        Preconditions.checkArgument(condition, message);
    }

    public static void checkState(boolean condition, String message) {
        Preconditions.check(condition, message);
    }
}
