/*
 * Starts or stops the frame animation held as an ImageView's drawable, and does nothing for a null
 * view.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

public class AnimationUtils2 {

    public static void startAnimation(ImageView imageView) {
        if (imageView != null) {
            // The drawable must be an AnimationDrawable; any other type fails the cast.
            AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
            drawable.start();
        }
    }

    public static void stopAnimation(ImageView imageView) {
        if (imageView != null) {
            AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
            drawable.stop();
        }
    }
}
