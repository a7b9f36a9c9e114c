/*
 * Draws an image whose height always equals its width, clipped to a rounded rectangle. onMeasure
 * makes the view square, onLayout caches the final size, and draw uses that cached size to build
 * the clip path before letting ImageView draw.
 */
package com.welrovan.dialer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welrovan.dialer.util.DensityUtils;

public class DialerThemeItemImageView extends ImageView {
    private int width;
    private int height;
    /**
     * Corner radii for each axis, both set to the value DensityUtils.dpToPx returns for 5.0f and
     * computed once per instance.
     */
    private int cornerX = DensityUtils.dpToPx(5.0f);
    private int cornerY = DensityUtils.dpToPx(5.0f);
    public DialerThemeItemImageView(Context context) {
        super(context);
    }
    public DialerThemeItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Before the first layout, width and height are 0, so the test fails and nothing is clipped;
     * otherwise each corner is a quadratic curve whose control point is the rectangle corner, so
     * at 100 × 100 px with 10 px corners the top edge runs from x 10 to 90 and then bends down to
     * (100, 10).
     */
    @Override
    public void draw(Canvas canvas) {
        // Clip to a rounded rectangle once the view is larger than its corners
        if(width > cornerX && height > cornerY){
            Path path = new Path();
            path.moveTo(cornerX, 0);
            path.lineTo(width - cornerX, 0);
            path.quadTo(width, 0, width, cornerY);
            path.lineTo(width, height - cornerY);
            path.quadTo(width, height, width - cornerX, height);
            path.lineTo(cornerX, height);
            path.quadTo(0, height, 0, height - cornerY);
            path.lineTo(0, cornerY);
            path.quadTo(0, 0, cornerX, 0);
            canvas.clipPath(path);
        }
        super.draw(canvas);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = getWidth();
        height = getHeight();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width spec's size is used, for both sides, so the height spec is ignored and a
        // 300 px wide slot gives a 300 × 300 px view.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }
}
