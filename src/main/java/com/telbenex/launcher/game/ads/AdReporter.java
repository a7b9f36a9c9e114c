/*
 * Sends a game-center business event to the user-behavior reporter, tagged with an action code and
 * ad type.
 */
package com.telbenex.launcher.game.ads;

import com.telbenex.infoc.userbehavior.UserBehaviorReporter;

public class AdReporter {
    public static void reportAdAction(String action, String function) {
        UserBehaviorReporter.getInstance().report(false,
                "launcher_game_center_business",
                "action", action,
                "ad_type", function);
    }
}
