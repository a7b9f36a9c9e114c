package com.telbenex.launcher.extrascreen.extrapage;

import android.content.Context;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;

/**
 * The extra page (the screen left of the home screen) and its state.
 */
public class ExtraPageHelper {

    /**
     * Whether the extra page is on screen: the home screen hosts it while its switch is on.
     */
    public static boolean isExtraPageActive(Context context) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        return launcher != null && launcher.getExtraPageView() != null && launcher.getExtraPageView().isShown();
    }
}
