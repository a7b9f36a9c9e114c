package com.garrobex.mobile.sdk.player;

import android.support.annotation.NonNull;

import java.util.UUID;

/**
 * Draws the unique id of each video view.
 */
public class VvuidGenerator {
    @NonNull
    public String generate() {
        return UUID.randomUUID().toString();
    }
}
