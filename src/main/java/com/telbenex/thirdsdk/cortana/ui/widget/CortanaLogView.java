/*
 * Draws a white circle outline with a ring around it that can pulse, sized between a large and a
 * small set of pixel dimensions. The flags isShrunk and isUpState and sizeOffset (0 to 1) pick the
 * sizes. While shrunk, the sizes interpolate from large at offset 0 to small at offset 1.
 * Otherwise the up state uses the small set and the down state the large one. startPulse drives
 * the inner PulseDrawable's animator, whose updates change its progress and invalidate this view.
 * onDraw then has the drawable paint either the animated ring or a static one, and the first
 * finished pulse cycle notifies the PulseListener field.
 */
package com.telbenex.thirdsdk.cortana.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.telbenex.launcher.LauncherApplication;
import com.cmcm.launcher.utils.DisplayUtils;

public class CortanaLogView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Large-minus-small pixel differences used to interpolate sizes while shrunk; reading them
     * loads both dimension interfaces. Example: 32dp minus 22dp leaves a 10dp span, so offset 0.5
     * gives about 27dp in pixels.
     */
    interface CircleDelta {
        final int strokeWidth = LargeCircleDimens.strokeWidth - SmallCircleDimens.strokeWidth;
        final int pulseWidth = LargeCircleDimens.pulseWidth - SmallCircleDimens.pulseWidth;
        final int radius = LargeCircleDimens.radius - SmallCircleDimens.radius;
    }

    /**
     * Computed once, when the interface is first loaded, from the application context's density, so LauncherApplication
     * must be ready before this view class is used.
     */
    interface LargeCircleDimens {
        final int strokeWidth = DisplayUtils.dpToPx(LauncherApplication.getContext(), 4.0F);
        final int pulseWidth = DisplayUtils.dpToPx(LauncherApplication.getContext(), 6.0F);
        final int radius = DisplayUtils.dpToPx(LauncherApplication.getContext(), 32.0F);
    }

    /**
     * Computed on first use like the large set; used in the up state and as the endpoint at
     * sizeOffset 1.
     */
    interface SmallCircleDimens {
        final int strokeWidth = DisplayUtils.dpToPx(LauncherApplication.getContext(), 3.0F);
        final int pulseWidth = DisplayUtils.dpToPx(LauncherApplication.getContext(), 4.0F);
        final int radius = DisplayUtils.dpToPx(LauncherApplication.getContext(), 22.0F);
    }

    /**
     * Not attached as a background: the outer view calls draw or drawStatic from onDraw.
     * invalidate() inside resolves to the outer view's method, since Drawable has no method of
     * that name.
     */
    class PulseDrawable extends Drawable {
        Paint paint;
        private boolean cancelled = false;
        AnimatorSet animatorSet = null;
        /**
         * Pulse phase from 0 to 1 that scales the ring's extra width and fade; it carries over
         * between cycles.
         */
        float progress = 0;

        public PulseDrawable() {
            paint = new Paint();
            initPaint();
        }

        private void initPaint() {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getStrokeWidth());
            paint.setAlpha(0x66);
            paint.setAntiAlias(true);
            paint.setDither(false);
        }

        public void startAnimation() {
            cancelled = false;
            animatorSet = null;
            animatorSet = new AnimatorSet();
            // Runs from the current progress to its mirror, so cycles alternate: a first run from
            // 0 goes to 1, the next starts at 1 and returns to 0, each over 600 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(progress, 1 - progress);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(animationDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    progress = (Float) animator.getAnimatedValue();
                    invalidate();
                }
            });
            animatorSet.playSequentially(animator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Reached both when a cycle completes and when cancel() ends the set early, so
                    // the cancelled flag decides whether the loop restarts.
                    onAnimationFinished();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();
        }

        /**
         * Sets cancelled before end() so the end callback that end() triggers does not restart the
         * loop.
         */
        public void cancel() {
            cancelled = true;
            if (animatorSet != null) {
                animatorSet.end();
            }
        }

        /**
         * Notifies the listener only after the first finished cycle, because hasFinishedPulse is
         * set here and cleared nowhere in this class.
         */
        protected void onAnimationFinished() {
            if (!hasFinishedPulse) {
                hasFinishedPulse = true;
                if (listener != null) {
                    listener.onPulseEnd();
                }
            }
            if (!cancelled) { //repeat
                startAnimation();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // onDraw normally takes the static path before this, because stopPulse clears
            // isAnimating before cancelling.
            if (cancelled) {
                return;
            }
            // The ring thickens with progress: in the large state, 4dp plus 6dp times 0.5 gives
            // 7dp in pixels at mid-pulse.
            int strokeWidth = getStrokeWidth() + (int) (getPulseWidth() * progress);
            paint.setStrokeWidth(strokeWidth);
            paint.setAlpha(getPulseAlpha());
            canvas.drawCircle(getCenterX(), getCenterY(), getRadius(strokeWidth), paint);
        }

        public void drawStatic(Canvas canvas) {
            // Radius comes from the base stroke width, without the pulse growth.
            canvas.drawCircle(getCenterX(), getCenterY(), getRadius(getStrokeWidth()), paint);
        }

        private int getStrokeWidth() {
            return isShrunk ? (int) (LargeCircleDimens.strokeWidth - CircleDelta.strokeWidth * sizeOffset)
                    : !isUpState ? LargeCircleDimens.strokeWidth :
                            SmallCircleDimens.strokeWidth;
        }

        private int getPulseWidth() {
            return isShrunk ? (int) (LargeCircleDimens.pulseWidth - CircleDelta.pulseWidth * sizeOffset)
                    : !isUpState ? LargeCircleDimens.pulseWidth :
                            SmallCircleDimens.pulseWidth;
        }

        /**
         * The inner circle is drawn at half the stored radius, so the stored values act as
         * diameters. Adding half the stroke puts the ring's inner edge on the inner outline's
         * path, since a stroke straddles its path. Example: 32dp and 4dp give 16 + 2 = 18dp, so
         * the ring covers 16 to 20dp.
         */
        private int getRadius(int strokeWidth) {
            return getInnerCircleRadius() / 2 + strokeWidth / 2;
        }

        // Fades the ring from alpha 0x66 down to half of it as the pulse grows
        private int getPulseAlpha() {
            return 0x66 - (int) (0x66 / 2.0f * progress);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    public interface PulseListener {
        public void onPulseEnd();
    }

    /**
     * isShrunk turns on interpolation by sizeOffset; otherwise isUpState picks small (true) or
     * large (false) sizes.
     */
    private boolean isShrunk, isUpState;
    private Paint innerPaint;
    private final int animationDuration = 600;
    /**
     * isAnimating stops startPulse from stacking a second animator and picks the animated or
     * static draw path.
     */
    private boolean hasFinishedPulse = false, isAnimating = false;
    private PulseDrawable pulseDrawable = new PulseDrawable();
    PulseListener listener = null;
    /**
     * While shrunk, 0 means large and 1 small; it starts at 1.
     */
    private float sizeOffset;

    public CortanaLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isUpState = false;
        sizeOffset = 1f;
        // FrameLayout skips onDraw by default; clearing this flag is what makes the circles
        // appear.
        setWillNotDraw(false);
        initPaint();
    }

    /**
     * Only the exact values 1 and 0 switch the up state; values in between keep it and matter only
     * while shrunk.
     */
    public void setSizeOffSet(float off) {
        sizeOffset = off;
        if (sizeOffset == 1f) {
            setIsUpState(true);
        } else if (sizeOffset == 0f) {
            setIsUpState(false);
        }
        // Reapplied because setIsUpState may have rebuilt innerPaint, and the offset changes the
        // width while shrunk.
        innerPaint.setStrokeWidth(getInnerCirclePaintStrokeWidth());
        postInvalidate();
    }

    public boolean isDownState() {
        return !isUpState;
    }

    public CortanaLogView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(Color.WHITE);
        innerPaint.setStrokeWidth(getInnerCirclePaintStrokeWidth());
        innerPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Same size rule as the ring's base stroke width, kept for the inner outline's paint.
     */
    private int getInnerCirclePaintStrokeWidth() {
        return isShrunk ? (int) (LargeCircleDimens.strokeWidth - CircleDelta.strokeWidth * sizeOffset) :
                !isUpState ? LargeCircleDimens.strokeWidth :
                        SmallCircleDimens.strokeWidth;
    }

    /**
     * Example while shrunk at offset 0.25: the large radius minus a quarter of the delta, about
     * 29.5dp, truncated to whole pixels by the cast.
     */
    private int getInnerCircleRadius() {
        return isShrunk ? (int) (LargeCircleDimens.radius - CircleDelta.radius * sizeOffset) :
                !isUpState ? LargeCircleDimens.radius :
                        SmallCircleDimens.radius;
    }

    @Override
    public void onGlobalLayout() {

    }

    public void enableShrink() {
        isShrunk = true;
    }

    /**
     * Clears the flag without requesting a redraw; the next draw uses the fixed up or down sizes.
     */
    public void disableShrink(boolean firstAnimation) {
        isShrunk = false;
    }

    public void setIsUpState(boolean value) {
        if (isUpState != value) {
            isUpState = value;
            // Rebuilds innerPaint so its stroke width matches the new state; no redraw is
            // requested here.
            refreshPaint();
        }
    }

    private void refreshPaint() {
        initPaint();
    }

    public void startPulse(boolean startPulse) {
        // Ignored when already pulsing or when passed false.
        if (isAnimating || !startPulse) {
            return;
        }
        isAnimating = true;
        pulseDrawable.startAnimation();
    }

    /**
     * Clears isAnimating first so the next draw uses the static ring.
     */
    public void stopPulse() {
        if (isAnimating) {
            isAnimating = false;
            pulseDrawable.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getCenterX(), getCenterY(), getInnerCircleRadius() / 2, innerPaint);
        super.onDraw(canvas);

        if (isAnimating) {
            pulseDrawable.draw(canvas);
        } else {
            pulseDrawable.drawStatic(canvas);
        }
    }

    public float getCenterX() {
        // Integer division happens before widening, so a width of 101 gives 50.0, not 50.5.
        return getWidth() / 2;
    }

    public float getCenterY() {
        return getHeight() / 2;
    }
}
