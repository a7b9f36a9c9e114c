/*
 * A FrameLayout that implements the ContentControls and Themed contracts, so it can stand wherever
 * the player expects content controls; each constructor passes its arguments straight to the
 * matching FrameLayout constructor, and the interface methods take a view model, a listener and
 * colors from the caller.
 */
package com.garrobex.mobile.sdk.controls.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garrobex.mobile.sdk.annotations.PublicApi;
import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.controls.Themed;

/**
 * Content UI.
 */
@PublicApi
public class ContentControlsView extends FrameLayout implements ContentControls, Themed {
    /**
     * @see #ContentControlsView(Context, AttributeSet, int, int)
     */
    public ContentControlsView(@NonNull Context context) {
        super(context);
    }

    /**
     * @see #ContentControlsView(Context, AttributeSet, int, int)
     */
    public ContentControlsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see #ContentControlsView(Context, AttributeSet, int, int)
     */
    public ContentControlsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binder passes a freshly constructed ViewModel here when it unbinds, to return the controls
     * to their default state.
     */
    @Override
    public void render(@NonNull ContentControls.ViewModel model) {

    }

    /**
     * Binder installs a listener that forwards control events to the bound player, and passes null
     * when it unbinds, so null has to be accepted.
     */
    @Override
    public void setListener(@Nullable ContentControls.Listener listener) {

    }

    /**
     * FrameLayout's four-argument constructor exists only from API 21, hence the annotation; on
     * older devices use one of the other three constructors.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ContentControlsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setAccentColor(@ColorInt int color){

    }

    @Override
    public void setMainColor(@ColorInt int color){

    }
}
