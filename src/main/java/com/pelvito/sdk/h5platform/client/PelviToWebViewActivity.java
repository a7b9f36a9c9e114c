/*
 * Opens an H5 game page in a full-screen BridgeWebView and keeps the page's shared clients
 * current. start packs the title, URL, app id and orientation into the intent, and onCreate reads
 * them back. onCreate then registers this activity and a new GameSdkListener with the
 * ClientProvider singleton, sets up the page's two handlers and loads the URL. On each resume,
 * both are registered again and an interstitial is shown through the provider. On each pause, the
 * provider's ad client is asked to load an ad.
 */
package com.pelvito.sdk.h5platform.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.pelvito.sdk.actions.web.BridgeWebPlugin;
import com.pelvito.sdk.actions.web.JsWebSetup;
import com.telbenex.launcher.game.GameSdkListener;

import java.lang.ref.WeakReference;

/**
 * Hosts a pelvito H5 game: one BridgeWebView serves both the page's GameJSInterface (JsWebSetup)
 * and its bridge actions (BridgeWebPlugin). The activity and its ad client are put into
 * ClientProvider before either is configured.
 */
public class PelviToWebViewActivity extends Activity {
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_APP_ID = "app_id";
	private static final String EXTRA_ORIENTATION = "orientation";

	private JsWebSetup jsWebSetup;
	private BridgeWebPlugin bridgeWebPlugin;
	private GameSdkListener adClient;

	public static void start(Context context, String title, String url, String appId, int orientation) {
		Intent intent = new Intent(context, PelviToWebViewActivity.class).putExtra(EXTRA_TITLE, title)
				.putExtra(EXTRA_URL, url).putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_ORIENTATION, orientation);
		// startActivity from a non-activity context, such as the application or a service, needs
		// FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// With no orientation extra, SCREEN_ORIENTATION_UNSPECIFIED lets the system choose.
		setRequestedOrientation(intent.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
		setTitle(intent.getStringExtra(EXTRA_TITLE));
		// A WeakReference lets the singleton point at this activity without keeping it alive after
		// it is destroyed.
		ClientProvider.getInstance().setActivityReference(new WeakReference<Activity>(this));
		adClient = new GameSdkListener();
		ClientProvider.getInstance().setAdClient(adClient);
		BridgeWebView webView = new BridgeWebView(this);
		setContentView(webView);
		jsWebSetup = new JsWebSetup(webView);
		jsWebSetup.configure();
		// The app id extra is passed as it is, so it is null when the caller gave none.
		bridgeWebPlugin = new BridgeWebPlugin(webView, intent.getStringExtra(EXTRA_APP_ID));
		bridgeWebPlugin.configure();
		bridgeWebPlugin.loadUrl(intent.getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onResume() {
		super.onResume();
		jsWebSetup.onResume();
		bridgeWebPlugin.onResume();
		// The provider holds only one activity and one ad client. Another instance of this
		// activity may have replaced them while this one was in the background, so both are set
		// again before being used.
		ClientProvider.getInstance().setActivityReference(new WeakReference<Activity>(this));
		ClientProvider.getInstance().setAdClient(adClient);
		// This is read back right after setAdClient, so the interstitial comes from this
		// activity's own listener.
		ClientProvider.getInstance().getAdClient().showInterstitial();
	}

	@Override
	protected void onPause() {
		jsWebSetup.onPause();
		bridgeWebPlugin.onPause();
		ClientProvider.getInstance().getAdClient().loadAd();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adClient.destroy();
		// Both wrap the one view, so one destroy frees it.
		bridgeWebPlugin.destroy();
		super.onDestroy();
	}
}
