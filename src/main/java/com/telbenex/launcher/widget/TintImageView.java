/*
 * An AppCompatImageView that tints its image with a ColorStateList named by its first
 * TintImageView attribute. It resolves the colour for the current drawable state and reapplies it
 * whenever the state changes.
 */
package com.telbenex.launcher.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.telbenex.launcher.R;

public class TintImageView extends AppCompatImageView {

    private ColorStateList tint;

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.TintImageView,
                0,
                0
        );
        int tintId = a.getResourceId(0, 0);
        a.recycle();
        // A resource id of 0 means the attribute was not set, so no tint is applied.
        if (tintId > 0) {
            setColorFilter(getResources().getColorStateList(tintId));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The null check covers state changes that happen before a tint list is stored. Stateless
        // lists never need a refresh.
        if (tint != null && tint.isStateful()) {
            refreshTint();
        }
    }

    public void setColorFilter(ColorStateList colors) {
        tint = colors;
        // States with no matching colour fall back to transparent.
        super.setColorFilter(colors.getColorForState(getDrawableState(), Color.TRANSPARENT));
    }

    private void refreshTint() {
        // This calls the int overload of setColorFilter, so the stored list is kept and is not
        // replaced.
        setColorFilter(tint.getColorForState(getDrawableState(), Color.TRANSPARENT));
    }
}
