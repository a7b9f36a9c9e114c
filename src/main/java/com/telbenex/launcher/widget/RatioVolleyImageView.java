/*
 * A Volley image view whose height is forced from its width by a styled ratio, with an optional
 * rectangular stroke drawn over the loaded image. The constructor reads ImageRatioLayout
 * attributes by index: the ratio (default 2), the stroke width (default 0) and the stroke colour
 * (default opaque white). The stroke paint exists only when the width is positive, and onDraw
 * checks the same condition before using it.
 */
package com.telbenex.launcher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.android.volley.extra.VolleyImageView;
import com.telbenex.launcher.R;

public class RatioVolleyImageView extends VolleyImageView {

    private final float ratio;

    private final int strokeWidth;
    private final int strokeColor;
    private Paint strokePaint;

    public RatioVolleyImageView(Context context) {
        this(context, null);
    }

    public RatioVolleyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioVolleyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageRatioLayout);
        ratio = ta.getFloat(1, 2);

        strokeWidth = ta.getDimensionPixelSize(0,0);
        strokeColor = ta.getColor(2,0xffffffff);
        // With strokeWidth of 0, strokePaint stays null.
        if (strokeWidth > 0){
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
        }


        ta.recycle();
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A ratio of zero or less leaves the parent's height spec untouched. Otherwise a width of
        // 600 with a ratio of 2 gives an EXACTLY height of 300.
        if (ratio > 0) {
            // Set initial height based on width.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            float scaledHeight = (width / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) scaledHeight,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // The stroke is centred on the rectangle's edges, so the rectangle is inset by half the
        // width. With a width of 4, left is 2 and the stroke covers pixels 0 to 4, inside the
        // view. Nothing is drawn before a drawable is set.
        if (getDrawable() != null && strokeWidth > 0){
            int left = strokeWidth / 2;
            int right = getWidth() - left;
            int bottom = getHeight() - left;
            int top = left;
            canvas.drawRect(left,top,right,bottom,strokePaint);
        }
    }
}
