/*
 * Decides whether the game center entry is offered: only non-Pro users on API 21 or later get
 * true, and each non-Pro check also reports its outcome to the behavior reporter.
 */
package com.telbenex.launcher.game;

import android.os.Build;

import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.AppConfig;

/**
 * 游戏中心相关辅助类.
 */
public class GameCenterHelper {

    public static boolean isAvailable() {
        boolean isGameCenterAvailable = false;

        boolean isProduct = AppConfig.getInstance().isProUser();
        LauncherLogs.Logger2.d("GameCenterHelper", "MPMGQJUFGSVCTR is Pro ? " + isProduct);

        // Pro users get false without any report; non-Pro users report result "4" when the SDK is
        // below 21 and "1" when the center is available.
        if (!isProduct) {
            if (Build.VERSION.SDK_INT < 21) {
                LauncherLogs.Logger2.d("GameCenterHelper", "GameCenterNeedReturn sdk < 21!!!");
                UserBehaviorReporter.getInstance().report(false, "launcher_game_center_icon_show", "result", "4");
            } else {
                isGameCenterAvailable = true;
                UserBehaviorReporter.getInstance().report(false, "launcher_game_center_icon_show", "result", "1");
            }
        }
        return isGameCenterAvailable;
    }
}
