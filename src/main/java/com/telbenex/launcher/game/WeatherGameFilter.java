/*
 * Reverse strategy for the weather widget's game promotion. It is active while the weather reverse
 * manager is locked, and shouldReverse returns false only when the base check returns false, the
 * feature flag is off and the SDK check passes.
 */
package com.telbenex.launcher.game;

import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.weather.controller.ReverseStrategy;
import com.telbenex.launcher.weather.controller.WeatherReverseManager;
import com.telbenex.launcher.game.cheetah.CheetahGameHelper;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;

public class WeatherGameFilter extends ReverseStrategy {

    public WeatherGameFilter(boolean netReverseMode, int mReverseInterval) {
        super(netReverseMode, mReverseInterval);
    }

    @Override
    protected boolean isActiveInPage() {
        return WeatherReverseManager.getInstance().isReverseLocked();
    }

    @Override
    public boolean shouldReverse() {
        // Starts as true, so any condition that fails leaves the result true.
        boolean filtered = true;
        // 只有父类不过滤、功能开关关闭且SDK支持时才不过滤
        if (super.shouldReverse()) {
            Logger2.w("WeatherReverseManager", "天气Widget Game 父类过滤");
        } else if (!AppConfig.getInstance().isFeatureEnabled()){
            if (!CheetahGameHelper.isSdkSupported()) {
                Logger2.w("WeatherReverseManager", "当前手机SDK小于 6.0 不展示天气推游戏");
            } else {
                filtered = false;
            }
        }
        return filtered;
    }
}
