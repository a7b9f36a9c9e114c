/*
 * Draws the eye-protection cover. Normally it is a fill over the whole view in a base color, with
 * that color's alpha scaled by a level from 0 to 255. While a guide highlight is set, it instead
 * draws a dark fill over everything except the guide rectangle. setIsNeed and setProtectAlpha each
 * store their state and call invalidate so onDraw repaints with it.
 */
package com.telbenex.launcher.eyeprotect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.launcher.utils.LauncherLogs.Logger2;

/**
 * 护眼背景蒙版view
 */
public class EyeProtectView extends View {

    private Paint paint;
    private Rect screenRect;
    private Rect highlightRect;
    private boolean highlightEnabled;
    private int highlightX;
    private int highlightY;
    private int highlightWidth;
    private int highlightHeight;

    // color
    public static int protectColor = 0x30f0ac0b;
    public static int highlightColor = 0xdf000000;
    private String logTag = "EyeDefendModel";

    // protect alpha
    private int protectAlpha;

    /**
     * constructor
     */
    public EyeProtectView(Context context) {
        super(context);
        init();
    }

    /**
     * constructor
     */
    public EyeProtectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * constructor
     */
    public EyeProtectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * init
     */
    public void init() {
        // Drawn in software, as the clip of the highlight needs.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        // The starting level is read from the preferences once per view; later changes arrive
        // through setProtectAlpha.
        protectAlpha = EyeProtectPrefs.getInstance().getProtectAlpha();
        screenRect = new Rect();
        highlightRect = new Rect();

        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // The view's current size is read on each draw, so the fill follows any window resize.
        screenRect.set(0, 0, width, height);

        if (highlightEnabled) {
            // Right and bottom are origin plus size; x 100, y 200, width 50, height 40 give the
            // rectangle (100,200)-(150,240).
            highlightRect.set(highlightX, highlightY, highlightX + highlightWidth, highlightY
                    + highlightHeight);
            paint.setColor(highlightColor);
            canvas.save();
            // With the guide rectangle clipped out, the full-screen fill skips it. Everything but
            // the highlighted area is darkened.
            canvas.clipRect(highlightRect, Region.Op.DIFFERENCE);
            canvas.drawRect(screenRect, paint);
            canvas.restore();
        } else {
            // The base alpha is multiplied by level/255 in float and then truncated. For example,
            // a base alpha of 48 with level 122 gives (int)(48*0.478) = 22.
            int alpha = (int) (Color.alpha(protectColor) * (protectAlpha / 255f));
            int color =
                    Color.argb(alpha, Color.red(protectColor), Color.green(protectColor),
                            Color.blue(protectColor));
            paint.setColor(color);
            canvas.drawRect(screenRect, paint);
        }
    }

    /**
     * set isNeed
     * 
     * @param isNeed 是否需要
     * @param x x坐标
     * @param y y 坐标
     * @param width 宽度
     * @param height 高度
     */
    public void setIsNeed(boolean isNeed, int x, int y, int width, int height) {
        // Disabling changes only the flag and keeps the stored rectangle, which is not drawn until
        // a new one is set.
        highlightEnabled = isNeed;
        Logger2.d(logTag, "isNeed:" + isNeed + " x:" + x + " y:" + y + " width:" + width
                + " height:" + height);
        if (highlightEnabled) {
            highlightX = x;
            highlightY = y;
            highlightWidth = width;
            highlightHeight = height;
        }
        invalidate();
    }

    /**
     * set protectAlpha
     * 
     * @param alpha 蒙版透明度
     */
    public void setProtectAlpha(int alpha) {
        protectAlpha = alpha;
        invalidate();
    }
}
