/*
 * A ProgressBar that draws a text string centred over the bar, in white by default, starting with
 * "0%". Callers update the label with setText and the colour with setTextColor. The synchronized
 * setText and onDraw keep a text swap from interleaving with a draw on the same instance.
 */
package com.telbenex.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {

    private Paint textPaint;
    private static int TEXT_SIZE_DP = 16;
    private String text;

    public TextProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // TEXT_SIZE_DP is converted as sp, so the text follows the user's font scale.
        int textSize = (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_SP, TEXT_SIZE_DP, getResources().getDisplayMetrics());
        text = "0%";
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        // Text bounds are measured from the baseline origin, so subtracting their centre places
        // the text's centre at the view's centre. For a height of 40 with bounds top -12 and
        // bottom 0, centerY is -6 and the baseline lands at y = 26.
        int x = getWidth() / 2 - bounds.centerX();
        int y = getHeight() / 2 - bounds.centerY();
        canvas.drawText(text, x, y, textPaint);
    }

    public synchronized void setText(String text) {
        this.text = text;
        // Signals a drawable state change after storing the new text; the text is picked up on the
        // next onDraw.
        drawableStateChanged();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        drawableStateChanged();
    }
}
