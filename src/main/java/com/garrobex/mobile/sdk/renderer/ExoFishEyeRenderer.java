/*
 * Fish-eye video renderer: the constructor gives the base a ProjectionRenderer built with a
 * FishEyeProjection, passing this instance as the third argument.
 */
package com.garrobex.mobile.sdk.renderer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.annotations.PublicApi;

@PublicApi
public final class ExoFishEyeRenderer extends ExoBaseRenderer {

    public ExoFishEyeRenderer(@NonNull Context context) {
        super(context);
        setRenderer(new ProjectionRenderer(context, new FishEyeProjection(), this));
    }
}
