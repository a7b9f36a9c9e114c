/*
 * Scales views in and out with the view's own ViewPropertyAnimator. The scaleIn overloads all end
 * in the one taking an AnimatorListenerAdapter, which wraps a callback when one is given. Both
 * directions first cancel whatever animation is running on the view, so calling scaleIn while a
 * scaleOut is running restarts from scale 0 instead of letting the shrink finish.
 */
package com.welrovan.dialer.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Scale animations: scaleIn shows a view growing from 0, scaleOut shrinks it and leaves it GONE.
 */
public final class AnimationHelper {
    public static final Interpolator SLIDE_IN_INTERPOLATOR = new DecelerateInterpolator();
    public static final Interpolator SLIDE_OUT_INTERPOLATOR = new AccelerateInterpolator();

    public interface AnimationCallback {
        void onAnimationEnd();
    }

    public static void scaleIn(View view, int durationMs, int delayMs) {
        scaleIn(view, durationMs, delayMs, (AnimatorListenerAdapter) null);
    }

    public static void scaleIn(View view, int durationMs, int delayMs, final AnimationCallback callback) {
        // A null callback passes a null listener, which still replaces any listener an earlier
        // call left on the same animator.
        scaleIn(view, durationMs, delayMs, callback == null ? null : new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onAnimationEnd();
            }
        });
    }

    public static void scaleIn(View view, int durationMs, int delayMs, AnimatorListenerAdapter listener) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setScaleX(0f);
        view.setScaleY(0f);
        // Scale runs from 0 to 1; during delayMs the view is already VISIBLE but still at scale 0.
        view.animate().scaleX(1f).scaleY(1f).setDuration(durationMs).setStartDelay(delayMs).setListener(listener).start();
    }

    public static void scaleOut(View view, int durationMs) {
        scaleOut(view, durationMs, null);
    }

    public static void scaleOut(final View view, int durationMs, final AnimationCallback callback) {
        view.animate().cancel();
        // The start delay is reset to 0 because the animator keeps any delay set by an earlier
        // scaleIn.
        view.animate().scaleX(0f).scaleY(0f).setDuration(durationMs).setStartDelay(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // Scale goes back to 1 so that a later plain setVisibility(VISIBLE) shows the view
                // at full size.
                view.setScaleX(1f);
                view.setScaleY(1f);
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        }).start();
    }
}
