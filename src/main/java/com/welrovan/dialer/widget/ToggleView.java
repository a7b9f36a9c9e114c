/*
 * Draws a rounded horizontal track with a shadowed knob that slides along it and, while active, a
 * fading highlight circle. setCoef moves the knob from the left end at 0 to the right end at 1 and
 * schedules a redraw. activate switches to the on colours, dismiss suppresses the highlight, and
 * reset restores the off colours and redraws.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class ToggleView extends View {

    private Paint shadowPaint;
    private Paint trackPaint;
    private Paint highlightPaint;
    /**
     * Knob progress; it is not clamped, so values outside 0 to 1 draw the knob beyond the track
     * ends.
     */
    private float coef;
    private boolean active;
    private boolean dismissing;
    private int offColor;
    private float density;

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0xffb0b0b0);
        shadowPaint.setShadowLayer(5, 3, 3, 0x80000000);
        // A software layer lets the knob paint's shadow layer render.
        setLayerType(LAYER_TYPE_SOFTWARE, shadowPaint);

        trackPaint = new Paint();
        trackPaint.setColor(0xff868686);

        highlightPaint = new Paint();
        highlightPaint.setColor(0x7787d065);

        offColor = 0xffb0b0b0;

        density = getResources().getDisplayMetrics().density;
    }

    public void setCoef(float coef) {
        this.coef = coef;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public float getCoef() {
        return coef;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float h = getHeight();
        final float w = getWidth();
        // The on colours are written into the shared paints and stay there until reset puts the
        // off colours back.
        if (active) {
            trackPaint.setColor(0xff5ba547);
            shadowPaint.setColor(0xff87d065);
        }
        float trackWidth = 20 * density;
        float trackHeight = 10 * density;
        float padding = 5 * density;
        float yPadding = (h - trackHeight) / 2;
        float xPadding = (w - trackWidth) / 2;

        canvas.drawCircle(xPadding, h / 2, padding, trackPaint);
        canvas.drawCircle(w - xPadding, h / 2, padding, trackPaint);
        canvas.drawRect(xPadding, yPadding, w - xPadding, h - yPadding, trackPaint);

        // With width 100 px at density 2, the track is 40 px wide and xPadding is 30, so coef 0.5
        // places the knob at 50, the centre.
        float x = xPadding + coef * (w - 2 * xPadding);
        canvas.drawCircle(x, h/2, trackHeight/1.2f, shadowPaint);

        if (active && !dismissing) {
            // The highlight fades as coef grows: offColor's alpha of 255 and coef 0.5 give
            // round(127.5) = 128, making the colour 0x80b0b0b0, while the radius grows to 2 *
            // trackHeight * coef.
            int alpha = Math.round((1 - coef) * (offColor >>> 24));
            int color = (alpha << 24) | (offColor & 0xffffff);
            highlightPaint.setColor(color);

            canvas.drawCircle(w / 2, h / 2, 2 * trackHeight * coef, highlightPaint);
        }
    }

    /**
     * No redraw is requested here, so the new state appears on the next setCoef or invalidation.
     */
    public void activate() {
        active = true;
        coef = 0;
    }

    public void reset() {
        active = false;
        dismissing = false;
        coef = 0;
        shadowPaint.setColor(0xffb0b0b0);
        trackPaint.setColor(0xff868686);
        invalidate();
    }

    public void dismiss() {
        // Only hides the highlight; the knob and on colours keep drawing until reset.
        dismissing = true;
    }
}
