/*
 * Wraps another drawable and draws it shifted up by a fixed pixel offset and stretched vertically
 * to make up the lost height; the offset comes from DensityUtils once, in the constructor.
 */
package com.welrovan.dialer.theme.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;

import com.welrovan.dialer.util.DensityUtils;

public class OffsetDrawable extends DrawableWrapper {

    protected Paint paint;

    private int offset = 0;

    public OffsetDrawable(Drawable drawable) {
        super(drawable);
        offset = DensityUtils.getOffset();
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        int height = canvas.getHeight();
        canvas.save();
        canvas.translate(0, -offset);
        // Scale factor is height / (height - offset), e.g. height 100 and offset 10 give about
        // 1.11; save and restore keep this transform from reaching later drawing.
        canvas.scale(1, height * 1f / (height - offset));
        super.draw(canvas);
        canvas.restore();
    }
}
