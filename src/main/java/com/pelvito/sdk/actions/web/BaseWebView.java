/*
 * Wraps a BridgeWebView with lifecycle forwarding and lazy lookup of its hosting Activity, and is
 * the base that BridgeWebPlugin and JsWebSetup extend by overriding configure. After destroy the
 * web view field is null: onResume and onPause then do nothing, while loadUrl or a second destroy
 * would throw a NullPointerException.
 */
package com.pelvito.sdk.actions.web;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseWebView {
    /**
     * Protected so subclasses can change settings and register handlers directly; cleared by
     * destroy.
     */
    protected BridgeWebView webView;

    public BaseWebView(BridgeWebView webView) {
        this.webView = webView;
    }

    /**
     * Weak so this wrapper does not keep the Activity alive; filled lazily by getActivity.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Looks up the Activity from the web view's context only while no reference is cached; if the
     * context is not an Activity the field stays null and each later call tries again. Once
     * cached, a collected Activity yields null with no new lookup.
     */
    public Activity getActivity() {
        if (activityRef == null) {
            if (webView != null) {
                Object activityObj = webView.getContext();
                if (activityObj instanceof Activity) {
                    activityRef = new WeakReference<>((Activity) activityObj);
                }
            }
        }
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Empty hook that subclasses override to apply web settings and attach their JavaScript
     * bridge.
     */
    public void configure() {

    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Calls WebView.onResume by reflection and catches every exception, printing its stack trace,
     * so neither a missing method nor a failure inside it reaches the caller.
     */
    public void onResume() {
        try {
            if (webView != null) {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("onResume", (Class[]) null);
                method.invoke(webView, (Object[]) null);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as onResume, forwarding to WebView.onPause with the same null check and failure
     * handling.
     */
    public void onPause() {
        try {
            if (webView != null) {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("onPause", (Class[]) null);
                method.invoke(webView, (Object[]) null);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null web view; clearing the field afterwards turns later onResume and onPause
     * calls into no-ops.
     */
    public void destroy() {
        webView.destroy();
        webView = null;
    }
}
