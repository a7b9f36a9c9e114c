/*
 * Tints an image view's drawable from a colour state list. The list is read from the android:tint
 * attribute or passed to setColorFilter, and the colour is picked again from the current drawable
 * state each time that state changes.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welrovan.dialer.R;

public class TintImageView extends ImageView {

    private ColorStateList tintList;

    public TintImageView(Context context) {
        // Without an attribute set the tint lookup falls back to 0, so the view starts untinted.
        this(context, null);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TintImage, 0, 0);
        final int tintListId = ta.getResourceId(R.styleable.TintImage_android_tint, 0);
        ta.recycle();
        if (tintListId > 0) {
            setColorFilter(getResources().getColorStateList(tintListId));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Stateless lists give the same colour in every state, so no reapplying is needed.
        if (tintList != null && tintList.isStateful())
            applyTint();
    }

    public void setColorFilter(ColorStateList filter) {
        tintList = filter;
        // Keeping the list lets drawableStateChanged choose a new colour later; a state with no
        // entry yields 0, a fully transparent colour.
        super.setColorFilter(filter.getColorForState(getDrawableState(), 0));
    }

    private void applyTint() {
        setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }
}
