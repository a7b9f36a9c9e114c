/*
 * Converts dp to pixels and reads system bar heights, all through the application context held by
 * AppContextHolder, which must be set before any call.
 */
package com.welrovan.dialer.util;

import android.util.DisplayMetrics;

import com.cmcm.launcher.utils.DisplayUtils;
import com.welrovan.dialer.app.AppContextHolder;

public class DensityUtils {

    private static DisplayMetrics metrics() {
        return AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds a positive value to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dipToPx(float dip) {
        return dpToPx(dip);
    }

    public static int getStatusBarHeight() {
        return DisplayUtils.getStatusBarHeight(AppContextHolder.getInstance().getContext());
    }

    /** The height of an action bar, from the framework's dimension. */
    public static int getActionBarHeight() {
        android.content.res.Resources resources = AppContextHolder.getInstance().getContext().getResources();
        // Looks up a framework dimen by name; an id of 0 means it is absent, and 56 dp is used
        // instead.
        int id = resources.getIdentifier("action_bar_default_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : dpToPx(56);
    }

    /** The navigation bar's height, 0 where the system has none. */
    public static int getNavHeight() {
        android.content.res.Resources resources = AppContextHolder.getInstance().getContext().getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Without that framework dimen the height is taken as 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Themed backgrounds are shifted down by the status bar. */
    public static int getOffset() {
        return getStatusBarHeight();
    }
}
