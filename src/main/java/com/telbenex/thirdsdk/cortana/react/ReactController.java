package com.telbenex.thirdsdk.cortana.react;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Lets the "ready" view of the older login screen breathe while Cortana is ready.
 */
public class ReactController {
    private final View readyView;

    public ReactController(Activity activity, View readyView) {
        this.readyView = readyView;
        Animation breathe = new AlphaAnimation(1f, 0.4f);
        breathe.setDuration(800);
        breathe.setRepeatMode(Animation.REVERSE);
        breathe.setRepeatCount(Animation.INFINITE);
        readyView.startAnimation(breathe);
    }
}
