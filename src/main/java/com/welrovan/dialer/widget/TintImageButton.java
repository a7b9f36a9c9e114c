/*
 * Tints an image button's drawable from a colour state list. The list comes from the android:tint
 * attribute or from setColorFilter, and the colour is picked again whenever the view's drawable
 * state changes, for example on press.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.welrovan.dialer.R;

/**
 * 可以为Drawable着色的ImageButton
 */
public class TintImageButton extends ImageButton {

    private ColorStateList tintList;

    public TintImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TintImage, 0, 0);
        final int tintListId = ta.getResourceId(R.styleable.TintImage_android_tint, 0);
        ta.recycle();
        // getResourceId returns the 0 default when the attribute is absent, and no tint is set in
        // that case.
        if (tintListId > 0) {
            setColorFilter(getResources().getColorStateList(tintListId));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A list without states has a single colour, so nothing needs to be recomputed.
        if (tintList != null && tintList.isStateful())
            applyTint();
    }

    public void setColorFilter(ColorStateList filter) {
        tintList = filter;
        // The list is stored before the first colour is applied so later state changes can reuse
        // it; a state with no entry yields 0, a fully transparent filter colour.
        super.setColorFilter(filter.getColorForState(getDrawableState(), 0));
    }

    private void applyTint() {
        setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }
}
