/*
 * Draws up to two white circles centered in the view. One is a fixed highlight at half the inner
 * radius. The other is a ripple whose radius grows and whose alpha falls as the fraction rises.
 * Each setter stores its value and calls invalidate, so onDraw uses the newest state on the next
 * frame.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A highlighted circle with a ripple that grows from it as the fraction goes from 0 to 1.
 */
public class RippleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts fully opaque, but onDraw halves it, so the highlight is never more than half opaque.
     */
    private int hlAlpha = 255;
    private boolean highlightVisible;
    private boolean rippleVisible;
    private float fraction;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setHlAlpha(int alpha) {
        hlAlpha = alpha;
        invalidate();
    }

    public void setHighlightVisible(boolean visible) {
        highlightVisible = visible;
        invalidate();
    }

    public void setRippleVisible(boolean visible) {
        rippleVisible = visible;
        invalidate();
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circles fit the shorter side; for example, a 100x60 view gives a radius of 30.
        float radius = Math.min(cx, cy);
        if (highlightVisible) {
            // The two circles share one Paint, so each sets its own alpha just before it is drawn.
            paint.setAlpha(hlAlpha / 2);
            canvas.drawCircle(cx, cy, radius / 2, paint);
        }
        if (rippleVisible) {
            // At fraction 0 the ripple has alpha 127 and radius 0. At 0.5 it has alpha 63 and half
            // the radius. At 1 it reaches the full radius and is fully transparent.
            paint.setAlpha((int) (255 * (1 - fraction) / 2));
            canvas.drawCircle(cx, cy, radius * fraction, paint);
        }
    }
}
