/*
 * A checkbox-style view that draws a grey rounded-rectangle outline and a blue tick. The tick's
 * opacity follows the fraction passed to setAlpha. setAlpha is overridden to store that fraction
 * and schedule a redraw instead of changing the view's alpha, so the outline stays fully opaque.
 * All sizes are converted from dp once in the constructor, and the paint, rect and path are reused
 * on every draw.
 */
package com.telbenex.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.telbenex.launcher.business.lottery.ui.notification.DimensionUtils;

public class TickView extends View {

    /**
     * The tick's opacity fraction, from 0 to 1. It starts at 0, so the tick is invisible until
     * setAlpha is called.
     */
    private float alpha;
    private Paint paint;
    private RectF rect;
    private Path path;
    private float radius;
    private float innerStrokeWidth;
    private float tickStrokeWidth;
    private float tickMargin;
    private float cornerRadius;
    private int color;

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        rect = new RectF();
        path = new Path();

        radius = 0;
        innerStrokeWidth = 0;
        tickStrokeWidth = 0;
        tickMargin = 0;
        cornerRadius = 0;
        DimensionUtils.init(context);
        radius = DimensionUtils.dp2px(5f);
        // Both corner radii are the same 5dp value.
        cornerRadius = radius;

        DimensionUtils.init(context);
        innerStrokeWidth = DimensionUtils.dp2px(1f);
        DimensionUtils.init(context);
        tickStrokeWidth = DimensionUtils.dp2px(2.5f);
        DimensionUtils.init(context);
        tickMargin = DimensionUtils.dp2px(4.5f);
        color = 0xff3488eb;

        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        DimensionUtils.init(context);
        float joinSize = DimensionUtils.dp2px(1f);
        // A round cap softens the tick's ends, and the 1dp corner effect rounds its bend.
        paint.setPathEffect(new CornerPathEffect(joinSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        paint.setAlpha(255);
        paint.setColor(0xff888888);
        paint.setStrokeWidth(innerStrokeWidth);
        // The outline is inset by the stroke width on every side, so the centred stroke never
        // reaches the view's edge.
        rect.set(
                0 + innerStrokeWidth,
                0 + innerStrokeWidth,
                width - innerStrokeWidth,
                height - innerStrokeWidth
        );
        canvas.drawRoundRect(rect, cornerRadius, radius, paint);

        // Scales the colour's own alpha (255) by the fraction and keeps the RGB bits. A fraction
        // of 0.5 gives round(127.5) = 128, which yields 0x803488eb.
        int alphaInt = Math.round(alpha * (color >>> 24));
        paint.setColor((alphaInt << 24) | (color & 0xffffff));
        paint.setStrokeWidth(tickStrokeWidth);
        // The tick runs from (margin, h/2) down to (margin + h/4, 3h/4) and then up to (w -
        // margin, h/4). For h = 40 that is (m,20), then (m+10,30), then (w-m,10).
        path.moveTo(tickMargin, height >> 1);
        path.lineTo(tickMargin + (height >> 2), (height >> 2) + (height >> 1));
        path.lineTo(width - tickMargin, height >> 2);
        canvas.drawPath(path, paint);
        // The path is cleared so the next frame does not append to this tick.
        path.reset();
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
