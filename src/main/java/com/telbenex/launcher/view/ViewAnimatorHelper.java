/*
 * Builds a pulse that scales a view up by 8% and back, and starts it only when asked.
 */
package com.telbenex.launcher.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * A short pulse that draws the eye to a view.
 */
public class ViewAnimatorHelper {

    public static Animator createAnimator(View view, boolean start) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.08f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.08f);
        for (ObjectAnimator animator : new ObjectAnimator[] {scaleX, scaleY}) {
            animator.setRepeatMode(ValueAnimator.REVERSE);
            // With REVERSE, 5 repeats make 6 passes that alternate up and down, so the view ends
            // at its normal scale.
            animator.setRepeatCount(5);
        }
        AnimatorSet set = new AnimatorSet();
        // Set on the AnimatorSet, so it applies to each child: the whole pulse lasts 6 × 400 ms =
        // 2.4 s.
        set.setDuration(400);
        set.playTogether(scaleX, scaleY);
        if (start) {
            set.start();
        }
        return set;
    }
}
