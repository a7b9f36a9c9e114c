package com.welrovan.dialer.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The dialer's text face: the platform's sans-serif, which is what the app ships with no font asset.
 */
public class FontUtils {

    public static Typeface getTypeface() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    public static void applyTypeface(TextView view) {
        if (view != null) {
            view.setTypeface(getTypeface());
        }
    }
}
