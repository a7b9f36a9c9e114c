package com.garrobex.mobile.sdk;

public final class PlayerClock {
    /**
     * The wall-clock time in milliseconds, as text for the pixels.
     */
    public String currentTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
