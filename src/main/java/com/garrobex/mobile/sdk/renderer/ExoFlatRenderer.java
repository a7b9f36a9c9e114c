/*
 * Flat video renderer: the constructor gives the base a FlatRenderer built from the context and
 * this instance, then keeps the context in a field.
 */
package com.garrobex.mobile.sdk.renderer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.annotations.PublicApi;
import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;

@PublicApi
public final class ExoFlatRenderer extends ExoFlatBaseRenderer {
    private Context context;
    public ExoFlatRenderer(@NonNull Context context) {
        super(context);
        setRenderer(new FlatRenderer(context, this));
        this.context=context;
    }

    /**
     * Only delegates to the base class and adds no cleanup of its own.
     */
    @Override
    public final void dispose() {
        super.dispose();
    }

    @Override
    public final void render(@NonNull VideoVM video) {
        super.render(video);
    }
}
