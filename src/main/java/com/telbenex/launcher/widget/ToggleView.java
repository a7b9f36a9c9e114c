/*
 * A switch drawn as a pill-shaped track with a shadowed knob. The knob's position follows coef,
 * from 0 at the left end to 1 at the right. begin marks the switch checked, and onDraw then turns
 * the track and knob green. While the switch is checked and not locked, a ring at the centre grows
 * and fades as coef rises. lockAnimation suppresses the ring, and reset restores the grey colours
 * and clears every flag.
 */
package com.telbenex.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class ToggleView extends View {
    private float density;
    private float coef;
    private Paint fillPaint;
    private boolean checked;
    private boolean locked;

    private Paint shadowPaint = new Paint();
    private Paint ringPaint;
    private int ringColor;

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0xffb0b0b0);
        shadowPaint.setShadowLayer(5.0f, 3.0f, 3.0f, 0x80000000);
        // Shadow layers on shapes are drawn only in software layers on many Android versions, so
        // the view uses one.
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
        fillPaint = new Paint();
        fillPaint.setColor(0xff868686);
        ringPaint = new Paint();
        ringPaint.setColor(0x7787d065);
        ringColor = 0xff87d065;
        density = getResources().getDisplayMetrics().density;
    }

    public void setCoef(float coef) {
        this.coef = coef;
        // Only setCoef schedules a redraw; begin changes state without invalidating.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public float getCoef() {return this.coef;}

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float width = getWidth();
        if (checked){
            fillPaint.setColor(0xff5ba547);
            shadowPaint.setColor(0xff87d065);
        }
        float imageWidth = 20 * density;
        float imageHeight = 10 * density;
        float imageInnerHeight = 5 * density;
        // The track is 20x10dp and centred. At density 1 in a 60x30 view, the margins are 20
        // horizontally and 10 vertically. Two end circles of radius 5 at x = 20 and x = 40, plus
        // the rectangle between them, form the pill.
        float margin_vertical = (height - imageHeight) / 2;
        float margin_horizontal = (width - imageWidth) / 2;
        canvas.drawCircle(margin_horizontal, height / 2, imageInnerHeight, fillPaint);
        canvas.drawCircle(width - margin_horizontal, height / 2, imageInnerHeight, fillPaint);
        canvas.drawRect(margin_horizontal, margin_vertical, width - margin_horizontal, height - margin_vertical, fillPaint);
        // The knob's radius is 10dp / 1.2 (about 8.3). It moves from the left end to the right end
        // as coef goes from 0 to 1, so in that same view it sits at x = 20 + 20 * coef.
        canvas.drawCircle(margin_horizontal + (width - 2 * margin_horizontal) * coef, height / 2, imageHeight / 1.2f, shadowPaint);
        if (checked && !locked){
            // As coef grows, the ring fades and grows from the view centre. At coef 0.25 its alpha
            // is round(0.75 * 255) = 191 and its radius is 10dp * 2 * 0.25 = 5dp.
            int alpha = Math.round((1 - coef) * ((float) (ringColor >>> 24)));
            ringPaint.setColor((alpha << 24) | (ringColor & 0xffffff));
            canvas.drawCircle(width/2,height/2,imageHeight * 2 * coef,ringPaint);
        }
    }

    public void begin(){
        this.checked = true;
        coef = 0;
    }

    public void reset(){
        checked = false;
        locked = false;
        coef = 0;
        shadowPaint.setColor(0xffb0b0b0);
        fillPaint.setColor(0xff868686);
        invalidate();
    }

    public void lockAnimation(){
        this.locked = true;
    }
}
