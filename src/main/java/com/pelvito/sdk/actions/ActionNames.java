/*
 * Supplies the bridge action names that BridgeWebPlugin registers on the web view; page JavaScript
 * calls a native action by one of these strings, and the same string picks the branch in
 * ActionDispatcher.dispatch.
 */
package com.pelvito.sdk.actions;

import java.util.ArrayList;

public class ActionNames {
    /**
     * Builds a new list on every call, so a caller can change the result without affecting later
     * calls. Every name listed here has a matching branch in ActionDispatcher.dispatch, so adding
     * a name here also needs a branch there, or the call falls through to the error reply.
     */
    public static ArrayList<String> getActionNames() {
        ArrayList<String> handleActionNames = new ArrayList<>();
        handleActionNames.add("onGameX");
        handleActionNames.add("onInit");
        handleActionNames.add("onStartGame");
        handleActionNames.add("onStartGame");
        handleActionNames.add("onGameOver");
        handleActionNames.add("onPauseGame");
        handleActionNames.add("onResumeGame");
        handleActionNames.add("actionLogcat");
        handleActionNames.add("actionPreLoadAdvertisement");
        handleActionNames.add("actionLoadAdvertisement");
        handleActionNames.add("actionShowAdvertisement");
        handleActionNames.add("actionHasAdvertisement");
        handleActionNames.add("actionReportData");
        handleActionNames.add("actionAddDesktopShortCut");
        handleActionNames.add("actionLaunchPurchase");
        handleActionNames.add("actionIsIabAvailable");
        handleActionNames.add("actionLoadPromotData");
        handleActionNames.add("actionFBLogin");
        handleActionNames.add("actionFBLoginStat");
        handleActionNames.add("actionGetCloudValue");
        handleActionNames.add("actionGameExtraInfo");
        handleActionNames.add("onInitialize");
        handleActionNames.add("actionLoadAd");
        handleActionNames.add("actionHasAd");
        handleActionNames.add("actionShowAd");
        return handleActionNames;
    }

}
