/*
 * Reads ad pacing limits from cloud config under the launcher cube id. Each getter names a section
 * and a key, and passes a default as its last argument.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.cube.CubeKeys;

/**
 * 广告云控.
 */
public class AdCloudConfig {

    /**
     * 获取通知栏广告次数.
     */
    public static int getNoticeTimes() {
        return CloudConfig.getIntValue(CubeKeys.launcherCubeId,
                "launcher_notice_ad", "notice_times", 4);
    }

    /**
     * 获取通知栏广告时间间隔.
     */
    public static int getNoticeInterval() {
        return CloudConfig.getIntValue(CubeKeys.launcherCubeId,
                "launcher_notice_ad", "notice_interval", 15);
    }

    /**
     * 获取F1p广告时间间隔.
     */
    public static int getF1pInterval() {
        return CloudConfig.getIntValue(CubeKeys.launcherCubeId,
                "launcher_f1p_ad", "f1p_interval", 60);
    }

    /**
     * 获取通知栏广告时间间隔.
     */
    public static int getNoticeBarInterval() {
        // Reads the launcher_noticebar_ad section rather than the launcher_notice_ad section used
        // by getNoticeInterval, so the two intervals are tuned separately.
        return CloudConfig.getIntValue(CubeKeys.launcherCubeId,
                "launcher_noticebar_ad", "noticebar_interval", 60);
    }
}
