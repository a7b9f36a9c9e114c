/*
 * A FrameLayout whose height is set from the width it is offered: onMeasure passes an exact height
 * of width times yRatio over xRatio, and each setter requests a new layout so the new ratio takes
 * effect.
 */
package com.telbenex.launcher.aol_player.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width at the ratio x:y.
 */
public class AspectFrameLayout extends FrameLayout {
    private int xRatio = 1;
    private int yRatio = 1;

    public AspectFrameLayout(@NonNull Context context) {
        super(context);
    }

    public void setXRatio(int xRatio) {
        this.xRatio = xRatio;
        requestLayout();
    }

    public void setYRatio(int yRatio) {
        this.yRatio = yRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math with the multiplication first: width 1080 at 16:9 gives 1080*9/16 = 607.
        // xRatio is the divisor and must not be 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * yRatio / xRatio, MeasureSpec.EXACTLY));
    }
}
