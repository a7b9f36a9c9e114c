/*
 * Bridges calls from a web page's JavaScript to the SDK's native clients. The constructor takes
 * the game-event, pay, user, data and ad clients from the ClientProvider singleton and refuses to
 * start without an ad client. The other clients may be null, and the methods that use them check
 * them first. Each public method reads the JSON string sent by the page and forwards it to one
 * client. It answers through the bridge callback via respond, which posts to the main thread, and
 * the String return value is always null. Ad methods also pass a one-time key pair to the ad
 * client through reportOnce, so the first ad call decides which pair is set.
 */
package com.pelvito.sdk.actions.web;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.pelvito.sdk.SdkConfig2;
import com.pelvito.sdk.callback.ListenerSource;
import com.pelvito.sdk.core.SdkPlugin;
import com.pelvito.sdk.data.DataClient;
import com.pelvito.sdk.h5platform.client.AdClient;
import com.pelvito.sdk.h5platform.client.ClientProvider;
import com.pelvito.sdk.h5platform.client.GameEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiHandler {

    private static final String logTag = JsApiHandler.class.getSimpleName();

    /**
     * Bound to the main looper, so every bridge callback runs on the UI thread whatever thread the
     * call arrives on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first reportOnce call and never cleared, so the key pair reaches the ad client at
     * most once per handler.
     */
    private boolean hasReported = false;

    private GameEventListener platformClient;
    private SdkPlugin payClient;
    private ListenerSource userClient;
    private DataClient dataClient;
    private AdClient adClient;
    /**
     * Source of the current Activity; it may be null, and getActivity then returns null.
     */
    private BaseWebView activityProvider;

    public JsApiHandler(BaseWebView activityProvider) {
        platformClient = ClientProvider.getInstance().getGameEventListener();
        payClient = ClientProvider.getInstance().getPayClient();
        userClient = ClientProvider.getInstance().getUserClient();
        dataClient = ClientProvider.getInstance().getDataClient();
        adClient = ClientProvider.getInstance().getAdClient();
        this.activityProvider = activityProvider;

        // Only the ad client is required, because the ad methods call it without a null check
        // while the other clients are checked at each use.
        if (adClient == null) {
            throw new RuntimeException("ClientListener don't allowed null.");
        }
    }

    public String getLaunchParams(String data, CallBackFunction callBackFunction) {
        Map<String, Object> params = null;
        // Answers "0" when there is no game-event client, no Activity or no params; otherwise it
        // sends the params read from the Activity's launching Intent as JSON.
        if (platformClient != null && getActivity() != null) {
            params = platformClient.getLaunchParams(getActivity().getIntent());
        }
        respond(callBackFunction, params == null ? "0" : new Gson().toJson(params));
        return null;
    }

    /**
     * Expects {"interfaceName": ..., "data": ...} with both values as strings; without
     * interfaceName, or if the JSON does not parse, nothing is forwarded and no answer is sent.
     */
    public String callInterface(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("interfaceName")) {
                String interfaceName = (String) jsonObject.get("interfaceName");
                String pData = null;
                if (jsonObject.has("data")) {
                    pData = (String) jsonObject.get("data");
                }
                Map<String, Object> params = new HashMap<>();
                // An empty or missing data value leaves the map empty, so the page gets back "{}";
                // data "abc" is echoed as {"data":"abc"}.
                if (!TextUtils.isEmpty(pData)) {
                    params.put("data", pData);
                }
                if (platformClient != null) {
                    // The map is forwarded when a game-event client exists, and it is echoed to
                    // the page in either case.
                    platformClient.callInterface(interfaceName, params);
                }
                respond(callBackFunction, new Gson().toJson(params));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The session calls take no input and send no answer; they do nothing without a game-event
     * client.
     */
    public String startSession() {
        if (platformClient != null) {
            platformClient.startSession();
        }
        return null;
    }

    public String endSession() {
        if (platformClient != null) {
            platformClient.endSession();
        }
        return null;
    }

    public String pauseSession() {
        if (platformClient != null) {
            platformClient.pauseSession();
        }
        return null;
    }

    public String showPanel() {
        if (platformClient != null) {
            platformClient.showPanel(0);
        }
        return null;
    }

    /**
     * Shows an ad of type "0" with no scene; the page gets "1" when the lifecycle reports ready
     * and "0" on release.
     */
    public String showInterstitialAd(String data, CallBackFunction callBackFunction) {
        reportOnce("cpkey_lb", "gamekey_lb_pinao");
        adClient.showAd("0", "", new WebLifecycle() {
            @Override
            public void onReady() {
                respond(callBackFunction, "1");
            }

            @Override
            public void onRelease() {
                respond(callBackFunction, "0");
            }
        });
        return null;
    }

    /**
     * Same flow as showInterstitialAd; only the value passed to reportOnce differs.
     */
    public String showRewardedAd(String data, CallBackFunction callBackFunction) {
        reportOnce("cpkey_lb", "gamekey_lb_softgame");
        adClient.showAd("0", "", new WebLifecycle() {
            @Override
            public void onReady() {
                respond(callBackFunction, "1");
            }

            @Override
            public void onRelease() {
                respond(callBackFunction, "0");
            }
        });
        return null;
    }

    /**
     * Reads an integer "param" and plays the mapped ad type if it is ready. The answer is "2" on
     * reward or skip and "1" on failure. It is "0" on a close without reward, when no ad is ready,
     * or when the JSON does not parse.
     */
    public String playAdByParam(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing param stays 0, and any value other than 1, 4, 5 or 6 leaves adType null,
            // which is passed to the ad client as is.
            int param = 0;
            if (jsonObject.has("param")) {
                param = (int) jsonObject.get("param");
            }
            // Params 1 and 4 map to ad type "1", params 5 and 6 to ad type "2"
            String adType = null;
            if (param == 1) {
                adType = "1";
                reportOnce("cpkey_lb", "gamekey_lb_pinao");
            }
            if (param == 4) {
                adType = "1";
                reportOnce("cpkey_lb", "gamekey_lb_softgame");
            }
            if (param == 5) {
                adType = "2";
                reportOnce("cpkey_lb", "gamekey_lb_softgame");
            }
            if (param == 6) {
                adType = "2";
                reportOnce("cpkey_lb", "gamekey_lb_pinao");
            }
            if (adClient.isAdReady(adType, "")) {
                adClient.playAd(adType, "", new AdStateCallback() {
                    // Lets onClosed tell a rewarded close apart: reward then close sends only "2",
                    // while a skip does not set it, so skip then close sends "2" then "0".
                    private boolean rewarded = false;

                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onRewarded() {
                        respond(callBackFunction, "2");
                        rewarded = true;
                    }

                    @Override
                    public void onFailed() {
                        respond(callBackFunction, "1");
                    }

                    @Override
                    public void onClosed() {
                        if (!rewarded) {
                            respond(callBackFunction, "0");
                        }
                    }

                    @Override
                    public void onSkipped() {
                        respond(callBackFunction, "2");
                    }

                });
            } else {
                // With no ad ready, it asks the ad client to show one with no lifecycle callback
                // and tells the page "0" at once.
                adClient.showAd(adType, "", (WebLifecycle) null);
                respond(callBackFunction, "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            respond(callBackFunction, "0");
        }
        return null;
    }

    /**
     * Uses the same param-to-type mapping and key reporting as playAdByParam, but only answers
     * whether that ad is ready, with "1" or "0".
     */
    public String checkAdByParam(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int param = 0;
            if (jsonObject.has("param")) {
                param = (int) jsonObject.get("param");
            }
            String adType = null;
            if (param == 1) {
                adType = "1";
                reportOnce("cpkey_lb", "gamekey_lb_pinao");
            }
            if (param == 4) {
                adType = "1";
                reportOnce("cpkey_lb", "gamekey_lb_softgame");
            }
            if (param == 6) {
                adType = "2";
                reportOnce("cpkey_lb", "gamekey_lb_pinao");
            }
            if (param == 5) {
                adType = "2";
                reportOnce("cpkey_lb", "gamekey_lb_softgame");
            }
            if (adClient.isAdReady(adType, "")) {
                respond(callBackFunction, "1");
            } else {
                respond(callBackFunction, "0");
            }
        } catch (JSONException e) {
            respond(callBackFunction, "0");
        }
        return null;
    }

    public String logMessage(String mes) {
        Log.i(logTag, mes);
        return null;
    }

    /**
     * Forwards table, data and force and sends no answer; optString gives "" and optBoolean false
     * for missing keys.
     */
    public String reportTable(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String table = jsonObject.optString("table");
            String tableData = jsonObject.optString("data");
            boolean forced = jsonObject.optBoolean("force");
            if (platformClient != null) {
                platformClient.reportTable(table, tableData, forced);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Answers "1" once the JSON parses, whether or not a game-event client exists; a parse error
     * sends nothing.
     */
    public String setAppId(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String appId = jsonObject.optString("appId");
            if (platformClient != null) {
                platformClient.setAppId(appId);
            }
            respond(callBackFunction, "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts a payment for the item named by "game_name". Only a missing Activity answers "0". A
     * missing pay client, empty input, bad JSON, a missing or empty name, or a name outside
     * GAME_NAMES returns without an answer.
     */
    public String payGame(String skuDetails, CallBackFunction callBackFunction) {
        if (payClient == null || TextUtils.isEmpty(skuDetails)) return null;
        if (getActivity() == null) {
            respond(callBackFunction, "0");
            return null;
        }
        String itemCode;
        try {
            JSONObject jsonObject = new JSONObject(skuDetails);
            if (!jsonObject.has("game_name")) return null;
            itemCode = jsonObject.getString("game_name");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        if (TextUtils.isEmpty(itemCode)) return null;
        // Only games listed in the SDK configuration can be paid for
        if (SdkConfig2.GAME_NAMES.contains(itemCode)) {
            payClient.pay(getActivity(), itemCode, 10001, new SdkPlugin.PluginCallback() {}, "");
        }
        return null;
    }

    /**
     * Sends "1" only when a pay client exists and reports itself available; otherwise it sends
     * "0".
     */
    public String isReady(CallBackFunction callBackFunction) {
        respond(callBackFunction, payClient != null ? (payClient.isAvailable() ? "1" : "0") : "0");
        return null;
    }

    /**
     * Registers an empty listener on the user client; this method never answers the callback.
     */
    public String requestLogin(CallBackFunction callBackFunction) {
        if (userClient != null) {
            userClient.setListener(new ListenerSource.Listener() {});
        }
        return null;
    }

    /**
     * Answers "0" only when no Activity is available; when the data client is asked to show, no
     * answer is sent from here.
     */
    public String openRanking(CallBackFunction callBackFunction) {
        if (getActivity() == null) respond(callBackFunction, "0");
        else if (dataClient != null) {
            dataClient.show(getActivity(), new DataClient.DataCallback() {});
        }
        return null;
    }

    /**
     * Sends the data map as JSON, or "0" when the map is null; without a data client nothing is
     * sent.
     */
    public String getDataMap(CallBackFunction callBackFunction) {
        if (dataClient != null) {
            Map<String, Object> params = dataClient.getDataMap();
            respond(callBackFunction, params == null ? "0" : new Gson().toJson(params));
        }
        return null;
    }

    /**
     * Accepts the call and does nothing, and it does not answer the callback.
     */
    public String ignoreCall(String data, CallBackFunction callBackFunction) {
        return null;
    }

    public String getAdInfo(String type, CallBackFunction callBackFunction) {
        // Passes through the game-event client's answer for the given type, or "" when there is no
        // such client.
        respond(callBackFunction, platformClient != null ? platformClient.getAdInfo(type) : "");
        return null;
    }

    /**
     * Calls setCpKey directly, so it is not limited by hasReported and runs on every call; missing
     * keys become "".
     */
    public String setCpKeyGameId(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String cpKey = jsonObject.optString("cpKey");
            String gameId = jsonObject.optString("gameId");
            if (adClient != null) {
                adClient.setCpKey(cpKey, gameId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A general form of the show methods: adType and gameScene come from the JSON and are "" when
     * absent. It answers "1" on ready and "0" on release, and reports no key pair.
     */
    public String showAdWithCallback(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String adType = jsonObject.optString("adType");
            String gameScene = jsonObject.optString("gameScene");
            if (adClient != null) {
                adClient.showAd(adType, gameScene, new WebLifecycle() {
                    @Override
                    public void onReady() {
                        respond(callBackFunction, "1");
                    }

                    @Override
                    public void onRelease() {
                        respond(callBackFunction, "0");
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Answers "1" only if the ad client reports the type and scene ready; a parse error answers
     * "0".
     */
    public String checkAdAvailable(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String adType = jsonObject.optString("adType");
            String gameScene = jsonObject.optString("gameScene");
            if (adClient == null) {
                respond(callBackFunction, "0");
            } else if (adClient.isAdReady(adType, gameScene)) {
                respond(callBackFunction, "1");
            } else {
                respond(callBackFunction, "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            respond(callBackFunction, "0");
        }
        return null;
    }

    /**
     * Plays the given type and scene with the same answer codes as playAdByParam, but without
     * checking readiness first.
     */
    public String playAdWithCallback(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String adType = jsonObject.optString("adType");
            String gameScene = jsonObject.optString("gameScene");
            if (adClient != null) {
                adClient.playAd(adType, gameScene, new AdStateCallback() {
                    private boolean rewarded = false;

                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onRewarded() {
                        respond(callBackFunction, "2");
                        rewarded = true;
                    }

                    @Override
                    public void onFailed() {
                        respond(callBackFunction, "1");
                    }

                    @Override
                    public void onClosed() {
                        if (!rewarded) {
                            respond(callBackFunction, "0");
                        }
                    }

                    @Override
                    public void onSkipped() {
                        respond(callBackFunction, "2");
                    }

                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            respond(callBackFunction, "0");
        }
        return null;
    }

    private Activity getActivity() {
        // Returns the provider's Activity, or null when no provider was given.
        return activityProvider == null ? null : activityProvider.getActivity();
    }

    // Delivers the result to the JS side on the main thread
    private void respond(final CallBackFunction callBackFunction, final String data) {
        // A null callback drops the answer, and posts on the same Handler run in the order they
        // were sent.
        if (callBackFunction == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBackFunction.onCallBack(data);
            }
        });
    }

    // Only the first key pair is passed to the ad client
    private void reportOnce(String key, String value) {
        // For example, param 4 in playAdByParam followed by showInterstitialAd leaves the pair
        // cpkey_lb / gamekey_lb_softgame, and the later gamekey_lb_pinao value is ignored.
        if (!hasReported) {
            hasReported = true;
            adClient.setCpKey(key, value);
        }
    }

}
