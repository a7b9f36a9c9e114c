/*
 * Reads ad feature switches from CloudConfig, each with first argument 9 and its own key pair. The
 * two loading flags default to false. The two click flags are int levels that count as on only
 * when greater than 0, so the default 0 means off.
 */
package com.telbenex.launcher.ads;

import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;

public class AdFeatureFlags {

    public static boolean isStartPageLoading() {
        return CloudConfig.getBooleanValue(9, "startpage_fbads_loading", "isloading", false);
    }

    public static boolean isExitAppLoading() {
        return CloudConfig.getBooleanValue(9, "exitapp_fbads_loading", "exitapp_isloading", false);
    }

    public static boolean isMenuPageAdClicked() {
        int menupagElevel = CloudConfig.getIntValue(9, "menupage_fbads_clicked", "menuads_click_area", 0);
        return menupagElevel > 0;
    }

    public static boolean isAllAppPageAdClicked() {
        int allapppageLevel = CloudConfig.getIntValue(9, "allapppage_fbads_clicked", "allappads_click_area", 0);
        return allapppageLevel > 0;
    }

}
