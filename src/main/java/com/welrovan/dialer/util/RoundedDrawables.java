/*
 * Makes a solid-colour background with a 2 dp corner radius, passed through DensityUtils.dpToPx.
 */
package com.welrovan.dialer.util;

import android.graphics.drawable.GradientDrawable;

public class RoundedDrawables {
    public static GradientDrawable createRoundedBackground(int baseColor) {
        float radius = DensityUtils.dpToPx(2.0f);
        GradientDrawable imageBg = new GradientDrawable();
        imageBg.setCornerRadius(radius);
        imageBg.setColor(baseColor);
        return imageBg;
    }
}
