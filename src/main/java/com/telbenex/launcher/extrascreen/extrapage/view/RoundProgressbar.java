/*
 * Draws a circular progress ring: a full background circle plus a round-capped arc that sweeps
 * progress out of 100 of a full turn. Colors, start angle and stroke width come from styled
 * attributes. The view is measured as a square, and onMeasure computes the arc bounds and radius
 * that onDraw uses, so drawing depends on a measure pass having run first. setProgress and
 * setForegroundColor update state and schedule a redraw.
 */
package com.telbenex.launcher.extrascreen.extrapage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.telbenex.launcher.R;

public class RoundProgressbar extends View {

  private final float strokeWidth;

  /**
   * While true, onDraw chooses the arc color from progress; setForegroundColor turns it off for
   * good.
   */
  private boolean autoColor = true;
  private Paint backgroundPaint;
  private Paint progressPaint;

  private int backgroundColor;
  private int progressColor;

  private float radius;
  private int progress;
  private float startAngle;

  private int size;
  private RectF arcRect;

  private boolean inverted;

  public RoundProgressbar(Context context) {
    this(context, null);
  }

  public RoundProgressbar(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundProgressbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.RoundProgressbar);
    // Indices follow the RoundProgressbar styleable order; defaults are translucent white colors,
    // a 60 degree start and a 20 px stroke.
    backgroundColor = typedArray.getColor(1, 0X66ffffff);
    progressColor = typedArray.getColor(0, 0X99ffffff);
    startAngle = typedArray.getFloat(2, 60);
    strokeWidth =
        typedArray.getDimension(3, 20);
    typedArray.recycle();
    initPaints();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The smaller spec size wins so the ring fits; a 300 by 200 spec gives a 200 square.
    size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    if (arcRect == null) {
      arcRect = new RectF();
    }
    // Insetting by half the stroke keeps the stroke inside the view: size 100 with stroke 20 gives
    // bounds 10 to 90 and radius 50 - 10 = 40, and size / 2 is integer division for odd sizes.
    arcRect.set(strokeWidth / 2f, strokeWidth / 2f, size - strokeWidth / 2f,
        size - strokeWidth / 2f);
    radius = size / 2 - strokeWidth / 2f;
    setMeasuredDimension(size, size);
  }

  private void initPaints() {
    backgroundPaint = new Paint();
    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setColor(backgroundColor);
    backgroundPaint.setStyle(Paint.Style.STROKE);
    backgroundPaint.setStrokeWidth(strokeWidth - 1);

    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setColor(progressColor);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(strokeWidth);
    progressPaint.setStrokeCap(Paint.Cap.ROUND);
  }

  @Override protected void onDraw(Canvas canvas) {
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, backgroundPaint);
    // Progress 25 sweeps 90 degrees clockwise from startAngle; values above 100 are not clamped
    // here.
    float sweepAngle = progress / 100f * 360;
    if (autoColor) {
      // At 80 or more, or whenever inverted is true, the arc uses the fixed color 0xFFFFB400;
      // below 80 it uses progressColor.
      if (!inverted && progress < 80) {
        progressPaint.setColor(progressColor);
      } else {
        progressPaint.setColor(0xFFFFB400);
      }
    }
    canvas.drawArc(arcRect, startAngle, sweepAngle, false, progressPaint);
  }

  /**
   * 设置当前进度
   * @param progress 进度。 取值范围(0, 100)
   */
  public void setProgress(int progress) {
    this.progress = progress;
    // postInvalidate lets this be called from threads other than the UI thread.
    postInvalidate();
  }

  public int getProgress() {
    return progress;
  }

  public void setForegroundColor(int color) {
    progressColor = color;
    progressPaint.setColor(progressColor);
    autoColor = false;
    postInvalidate();
  }
}
