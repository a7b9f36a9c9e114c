package com.welrovan.dialer.util;

import android.util.DisplayMetrics;

import com.cmcm.launcher.utils.DisplayUtils;
import com.welrovan.dialer.app.AppContextHolder;

public class DensityUtils {

    private static DisplayMetrics metrics() {
        return AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dipToPx(float dip) {
        return dpToPx(dip);
    }

    public static int getStatusBarHeight() {
        return DisplayUtils.getStatusBarHeight(AppContextHolder.getInstance().getContext());
    }

    /** Themed backgrounds are shifted down by the status bar. */
    public static int getOffset() {
        return getStatusBarHeight();
    }
}
