/*
 * Routes a named action from the web page to the matching JsApiHandler method, passing the raw
 * data string and, for most actions, the bridge callback so the handler can reply to JavaScript.
 * One JsApiHandler is built per dispatcher from the web view wrapper and reused for every call.
 * Unknown names are answered at once with an error text through the callback.
 */
package com.pelvito.sdk.actions.web;

import com.github.lzyzsd.jsbridge.CallBackFunction;

public class ActionDispatcher {
    private JsApiHandler handler;

    /**
     * The wrapper given here is the one whose registered handlers feed this dispatcher;
     * BridgeWebPlugin passes itself.
     */
    public ActionDispatcher(BaseWebView webSetup) {
        handler = new JsApiHandler(webSetup);
    }

    /**
     * Compares with the constant first, so a null actionName matches nothing and reaches the final
     * else instead of throwing. Actions whose branch takes no callback (start, game over, pause,
     * resume, logcat, report) do not invoke the callback in this method.
     */
    public void dispatch(String actionName, String data, CallBackFunction callback) {
        if ("onInit".equals(actionName)) {
            handler.getLaunchParams(data, callback);
        } else if ("onGameX".equals(actionName)) {
            handler.callInterface(data, callback);
        } else if ("onStartGame".equals(actionName)) {
            handler.startSession();
        } else if ("onGameOver".equals(actionName)) {
            handler.showPanel();
        } else if ("onPauseGame".equals(actionName)) {
            handler.pauseSession();
        } else if ("onResumeGame".equals(actionName)) {
            handler.endSession();
        } else if ("actionLogcat".equals(actionName)) {
            handler.logMessage(data);
        } else if ("actionShowAdvertisement".equals(actionName)) {
            handler.playAdByParam(data, callback);
        } else if ("actionHasAdvertisement".equals(actionName)) {
            handler.checkAdByParam(data, callback);
        } else if ("actionLoadAdvertisement".equals(actionName)) {
            handler.showInterstitialAd(data, callback);
        } else if ("actionReportData".equals(actionName)) {
            handler.reportTable(data);
        } else if ("actionPreLoadAdvertisement".equals(actionName)) {
            handler.showRewardedAd(data, callback);
        } else if ("actionAddDesktopShortCut".equals(actionName)) {
            handler.setAppId(data, callback);
        } else if ("actionLaunchPurchase".equals(actionName)) {
            handler.payGame(data, callback);
        } else if ("actionIsIabAvailable".equals(actionName)) {
            handler.isReady(callback);
        } else if ("actionLoadPromotData".equals(actionName)) {
            handler.requestLogin(callback);
        } else if ("actionFBLogin".equals(actionName)) {
            handler.openRanking(callback);
        } else if ("actionFBLoginStat".equals(actionName)) {
            handler.getDataMap(callback);
        } else if ("actionGetCloudValue".equals(actionName)) {
            handler.ignoreCall(data, callback);
        } else if ("actionGameExtraInfo".equals(actionName)) {
            handler.getAdInfo(data, callback);
        } else if ("onInitialize".equals(actionName)) {
            handler.setCpKeyGameId(data, callback);
        } else if ("actionLoadAd".equals(actionName)) {
            handler.showAdWithCallback(data, callback);
        } else if ("actionHasAd".equals(actionName)) {
            handler.checkAdAvailable(data, callback);
        } else if ("actionShowAd".equals(actionName)) {
            handler.playAdWithCallback(data, callback);
        } else {
            // Reached for any unmatched name, including null; the callback must be non-null here
            // or this line throws.
            callback.onCallBack("current sdk version no such handle name.");
        }
    }
}
