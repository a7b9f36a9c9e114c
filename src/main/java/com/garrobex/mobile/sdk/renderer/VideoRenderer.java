/*
 * Contract for a renderer that is handed a VideoVM to render and can be disposed; Producer creates
 * one from a Context.
 */
package com.garrobex.mobile.sdk.renderer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;

public interface VideoRenderer {
    void dispose();

    void render(@NonNull VideoVM video);

    interface Producer {

        @NonNull
        VideoRenderer createRenderer(@NonNull Context context);
    }
}
