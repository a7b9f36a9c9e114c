/*
 * Sphere-projection renderer: gives the base a ProjectionRenderer built with a SphereProjection,
 * using the context read back through getContext().
 */
package com.garrobex.mobile.sdk.renderer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.annotations.PublicApi;

@PublicApi
public final class ExoSphereRenderer extends ExoBaseRenderer {

    public ExoSphereRenderer(@NonNull Context context) {
        super(context);
        setRenderer(new ProjectionRenderer(getContext(), new SphereProjection(), this));
    }
}
