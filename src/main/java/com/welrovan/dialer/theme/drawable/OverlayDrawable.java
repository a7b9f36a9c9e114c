/*
 * Draws the wrapped drawable, then covers the canvas from overlayTop down to its bottom with white
 * at alpha 204 of 255, about 80% opaque. setOverlayTop moves that edge and invalidates so the
 * drawable is redrawn.
 */
package com.welrovan.dialer.theme.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;

public class OverlayDrawable extends DrawableWrapper {

    private int overlayTop;
    private Paint paint = new Paint();

    public OverlayDrawable(Drawable drawable) {
        super(drawable);
    }

    public void setOverlayTop(int top) {
        overlayTop = top;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint.setColor(Color.WHITE);
        paint.setAlpha(204);
        canvas.drawRect(0, overlayTop, canvas.getWidth(), canvas.getHeight(), paint);
    }
}
