/*
 * Draws a rotating radar wedge, with the given icons spaced evenly on a circle around the centre.
 * setIcons replaces the icons and starts an endless sweep animator whose value drives onDraw.
 * setSweepEnd stops the sweep and then calls the listener, while stopScan and release stop it
 * without notice.
 */
package com.telbenex.launcher.extrascreen.battery;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar sweep over the scanned apps' icons. After setSweepEnd the sweep stops and the listener is
 * told that the scan finished.
 */
public class RadoScanningView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private ScanFinishListener listener;
    private ValueAnimator sweep;
    private float angle;

    public RadoScanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x8033B5E5);
    }

    public void setListener(ScanFinishListener listener) {
        this.listener = listener;
    }

    public void setIcons(List<Bitmap> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        // Any earlier animator is cancelled first, so two sweeps never drive the angle at once.
        stopScan();
        // 0 to 360 degrees in 1000 ms, linear and repeating, gives one turn per second at constant
        // speed.
        sweep = ValueAnimator.ofFloat(0f, 360f);
        sweep.setDuration(1000L);
        sweep.setRepeatCount(ValueAnimator.INFINITE);
        sweep.setInterpolator(new LinearInterpolator());
        sweep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        sweep.start();
    }

    public void setSweepEnd() {
        stopScan();
        if (listener != null) {
            listener.onScanFinish();
        }
    }

    public void stopScan() {
        if (sweep != null) {
            sweep.cancel();
            sweep = null;
        }
    }

    public void release() {
        stopScan();
        icons.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The wedge is 60 degrees wide, starts at the current angle and spans the largest centred
        // circle; after a stop it stays at the last angle.
        canvas.drawArc(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius,
                getHeight() / 2f + radius, angle, 60f, true, paint);
        // Icons sit at 0.6 of the radius, step degrees apart, starting from the right-hand side:
        // with four icons step is 90, which puts them right, below, left and above, each centred
        // on its point.
        float step = icons.isEmpty() ? 0 : 360f / icons.size();
        for (int i = 0; i < icons.size(); i++) {
            double a = Math.toRadians(step * i);
            Bitmap icon = icons.get(i);
            canvas.drawBitmap(icon, (float) (getWidth() / 2f + radius * 0.6 * Math.cos(a) - icon.getWidth() / 2f),
                    (float) (getHeight() / 2f + radius * 0.6 * Math.sin(a) - icon.getHeight() / 2f), null);
        }
    }
}
