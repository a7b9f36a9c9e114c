/*
 * Sets up a BridgeWebView so page JavaScript can call named native actions and the native side can
 * call JavaScript handlers. configure turns on JavaScript and DOM storage, creates an
 * ActionDispatcher bound to this wrapper, registers each name from ActionNames with a bridge
 * handler that forwards to that dispatcher, and then sends three messages to the page's own
 * handlers. The dispatcher is created before registration, so no registered handler can see it
 * unset.
 */
package com.pelvito.sdk.actions.web;

import android.webkit.WebSettings;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.pelvito.sdk.actions.ActionNames;

import java.util.ArrayList;

public class BridgeWebPlugin extends BaseWebView {
    private ActionDispatcher dispatcher;
    private String appId;
    /**
     * One forwarding handler shared by every registered name; the action name comes from the
     * closure built in registerActions, not from the bridge message.
     */
    private JsRequestHandler actionHandler = new JsRequestHandler() {
        @Override
        public void request(String actionName, String data, CallBackFunction callback) {
            dispatcher.dispatch(actionName, data, callback);
        }
    };

    public BridgeWebPlugin(BridgeWebView webView, String appId) {
        super(webView);
        this.appId = appId;
    }

    @Override
    public void configure() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setDomStorageEnabled(true); //开启DOM 存储功能,默认是关闭的;
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        webSettings.setLoadsImagesAutomatically(true);// 设置加载图片
        dispatcher = new ActionDispatcher(this);
        registerActions(ActionNames.getActionNames(), actionHandler);
        registerTestHandlers();
    }

    /**
     * The page's replies are discarded; the three messages carry a fixed greeting, the device API
     * level as text (for example "30"), and the appId given to the constructor.
     */
    private void registerTestHandlers() {
        // Calls the page's JS handlers with client info
        dispatchAction("functionInJs", "i am from android client", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
        dispatchAction("functionInJsOsVersion", String.valueOf(android.os.Build.VERSION.SDK_INT), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
        dispatchAction("functionInJsAppId", appId, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Registers one bridge handler per name, each capturing its own name so the shared handler
     * learns which action was called; a null handler registers nothing.
     */
    public void registerActions(ArrayList<String> actionNames, final JsRequestHandler handler) {
        if (handler == null) return;

        for (final String name : actionNames) {
            webView.registerHandler(name, new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    handler.request(name, data, function);
                }
            });
        }
    }

    /**
     * Wraps the callback so callers may pass null; when one is given, the page's reply is handed
     * through unchanged.
     */
    public void dispatchAction(String actionName, String data, final CallBackFunction callback) {
        webView.callHandler(actionName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callback != null) {
                    callback.onCallBack(data);
                }
            }
        });
    }
}
