// Stand-in for the jsbridge library (not served): a WebView that joins page and native handlers.
// The page calls window.AndroidBridge.send(name, data, callbackId); the named native handler runs on
// the main thread and its reply goes back by loadUrl("javascript:..."). callHandler calls the page's
// handler likewise, queued until the page script is injected by onPageFinished.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
	public static final String JS_OBJECT_NAME = "AndroidBridge";

	// The page side: handlers registered by the page, calls to native, and their replies.
	private static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
			+ "var h={},c={},n=0;window.WebViewJavascriptBridge={"
			+ "registerHandler:function(a,f){h[a]=f;},"
			+ "callHandler:function(a,d,f){var id='';if(f){id='js_'+(++n);c[id]=f;}AndroidBridge.send(a,d==null?'':String(d),id);},"
			+ "_fromNative:function(a,d,id){var f=h[a];if(f)f(d,function(r){if(id)AndroidBridge.respond(id,r==null?'':String(r));});},"
			+ "_reply:function(id,d){var f=c[id];if(f){delete c[id];f(d);}}};})();";

	private final Map<String, BridgeHandler> handlers = new HashMap<>();
	private final Map<String, CallBackFunction> callbacks = new HashMap<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private List<String> queued = new ArrayList<>();
	private int nextId;

	public BridgeWebView(Context context) {
		this(context, null);
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addJavascriptInterface(new PageBridge(), JS_OBJECT_NAME);
		setWebViewClient(new BridgeWebViewClient(this));
	}

	public void registerHandler(String name, BridgeHandler handler) {
		handlers.put(name, handler);
	}

	public void callHandler(String name, String data, CallBackFunction callback) {
		String id = "";
		if (callback != null) {
			id = "java_" + (++nextId);
			callbacks.put(id, callback);
		}
		evaluate("WebViewJavascriptBridge._fromNative(" + JSONObject.quote(name) + "," + JSONObject.quote(data) + ","
				+ JSONObject.quote(id) + ")");
	}

	void onPageLoaded() {
		loadUrl("javascript:" + PAGE_SCRIPT);
		List<String> pending = queued;
		queued = null;
		if (pending != null) {
			for (String script : pending) {
				evaluate(script);
			}
		}
	}

	private void evaluate(final String script) {
		if (queued != null) {
			queued.add(script);
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loadUrl("javascript:" + script);
			}
		});
	}

	/** The object the page calls; its calls arrive off the main thread. */
	public class PageBridge {
		@JavascriptInterface
		public void send(final String name, final String data, final String callbackId) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					BridgeHandler handler = handlers.get(name);
					if (handler == null) {
						return;
					}
					handler.handler(data, new CallBackFunction() {
						@Override
						public void onCallBack(String reply) {
							if (callbackId != null && callbackId.length() > 0) {
								evaluate("WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId) + ","
										+ JSONObject.quote(reply) + ")");
							}
						}
					});
				}
			});
		}

		@JavascriptInterface
		public void respond(final String callbackId, final String data) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					CallBackFunction callback = callbacks.remove(callbackId);
					if (callback != null) {
						callback.onCallBack(data);
					}
				}
			});
		}
	}
}
