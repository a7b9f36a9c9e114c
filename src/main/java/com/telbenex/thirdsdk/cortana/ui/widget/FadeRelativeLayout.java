/*
 * RelativeLayout that can erase a gradient strip along the bottom of its children so they fade
 * out. The paint, a DST_OUT mask with a unit vertical gradient, is built in onFinishInflate, so
 * the fade relies on the view being inflated. dispatchDraw then stretches that gradient over the
 * strip on each frame. The switch bottomFade is static: every instance shares it, and it resets to
 * false whenever one instance finishes inflating.
 */
package com.telbenex.thirdsdk.cortana.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.cmcm.launcher.utils.DisplayUtils;

public class FadeRelativeLayout extends RelativeLayout {

    private int displayWidth;
    private int displayHeight;
    private float fadeRatio;
    private float fadeSize;

    private RectF fadeBounds = new RectF();
    private Paint fadePaint;
    private Matrix gradientMatrix = new Matrix();
    public static boolean bottomFade = false;

    public FadeRelativeLayout(Context context) {
        super(context);
    }

    public FadeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FadeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initFadePaint() {
        fadePaint = new Paint();
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // The gradient runs from opaque at y=0 to transparent at y=1 in unit space; dispatchDraw's
        // matrix stretches it over the strip.
        LinearGradient gradient = new LinearGradient(0, 0, 0, 1, 0xFFFFFFFF, 0, Shader.TileMode.CLAMP);
        fadePaint.setShader(gradient);

        bottomFade = false;
        displayWidth = DisplayUtils.getScreenWidth(getContext());
        displayHeight = DisplayUtils.getScreenHeight(getContext());
        if (fadeSize <= 0) {
            fadeRatio = 30f;
        } else {
            if(fadeSize < 8) {
                fadeSize = 8;
            } else if(fadeSize > 24) {
                fadeSize = 24;
            }
            fadeRatio = fadeSize;
        }
        this.fadeRatio = 10f;
    }

    public void setBottomFade(boolean b) {
        // The flag is static, so other instances see the change too, but only this one is
        // invalidated.
        bottomFade = b;
        // Redraws the whole view.
        invalidate();
    }

    // Erases the bottom strip of the children with a gradient so they fade out
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.d("FadeRelativeLayout", "getHeight()" + getHeight());
        if (bottomFade && fadeRatio >= 8f) {
            // With fadeRatio 10, the strip is the bottom tenth: a height of 500 gives a top of 50
            // times 9 = 450, so 450 to 500 fades.
            fadeBounds.set(0, ((getHeight() / fadeRatio) * (fadeRatio - 1f)), getWidth(), getHeight());
            // An offscreen layer keeps DST_OUT to the children's pixels only, not what lies under
            // the view; restoreToCount composites the layer back.
            int layerSaveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
            super.dispatchDraw(canvas);
            gradientMatrix.reset();
            gradientMatrix.setScale(1f, getHeight() / fadeRatio);
            // Scaled, turned 180 degrees and moved to the strip's bottom. For a height of 500, the
            // opaque end lands at y=500 and the transparent end at y=450, so erasing is full at
            // the bottom edge.
            gradientMatrix.postRotate(180);
            Shader fadeShader = fadePaint.getShader();
            gradientMatrix.postTranslate(fadeBounds.left, fadeBounds.bottom);
            fadeShader.setLocalMatrix(gradientMatrix);
            fadePaint.setShader(fadeShader);
            canvas.drawRect(fadeBounds, fadePaint);
            canvas.restoreToCount(layerSaveCount);
        } else {
            super.dispatchDraw(canvas);
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initFadePaint();
    }
}
