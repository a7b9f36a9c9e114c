/*
 * Looks up the system audio service once from the given context, when the object is built, and
 * keeps it for later use.
 */
package com.garrobex.mobile.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;

public final class DeviceInfo {
    @NonNull
    public final AudioManager audioManager;

    public DeviceInfo(@NonNull Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
