package com.telbenex.launcher.extrascreen.extrapage;

import android.content.Context;

/**
 * The extra page (the screen left of the home screen) and its state.
 */
public class ExtraPageHelper {

    /**
     * Whether the extra page is on screen over the wallpaper. The home screen of this build hosts
     * no extra page, so it never is.
     */
    public static boolean isExtraPageActive(Context context) {
        return false;
    }
}
