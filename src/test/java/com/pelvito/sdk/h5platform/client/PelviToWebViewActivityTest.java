/*
 * Checks the game web page activity. setUp starts it through its static start method, builds it
 * from the recorded intent, and fires onPageFinished by hand. Tests then call in as the page
 * would, through the bridge object or the game JS interface, idle the main looper, and read the
 * last javascript: URL loaded as the answer. The last two tests cover the ad client from
 * ClientProvider and how AdClient's convenience methods route to the methods an implementation
 * supplies.
 */
package com.pelvito.sdk.h5platform.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.pelvito.sdk.actions.web.AdStateCallback;
import com.pelvito.sdk.actions.web.GameJsInterface;
import com.pelvito.sdk.actions.web.WebLifecycle;
import com.telbenex.launcher.game.GameSdkListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelviToWebViewActivityTest {
	private BridgeWebView webView;

	@Before
	public void startTheGamePage() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric records this start instead of running it, so the next line builds the
		// activity from the recorded intent.
		PelviToWebViewActivity.start(app, null, "http://g/p", null, 1);
		PelviToWebViewActivity activity = Robolectric.buildActivity(PelviToWebViewActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		// The bridge WebView is the first child of the content frame.
		webView = (BridgeWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://g/p", shadowOf(webView).getLastLoadedUrl());
		// Fired by hand because no page loads under Robolectric. Idling afterwards runs whatever
		// it posted before any test begins.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://g/p");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends action with empty data and callback id cb1, as the page's bridge would. A reply shows
	 * up as a javascript: call naming cb1 in the last loaded URL.
	 */
	private String pageCall(String action) {
		((BridgeWebView.PageBridge) shadowOf(webView).getJavascriptInterface(BridgeWebView.JS_OBJECT_NAME))
				.send(action, "", "cb1");
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void onInitIsAnsweredThroughTheBridge() {
		// onInit is answered to callback cb1 with the string "0".
		assertEquals("javascript:WebViewJavascriptBridge._reply(\"cb1\",\"0\")", pageCall("onInit"));
	}

	@Test
	public void anUnknownActionGetsNoReply() {
		// With no reply, the last loaded URL is unchanged from before the call.
		String before = shadowOf(webView).getLastLoadedUrl();
		assertEquals(before, pageCall("actionNoSuchThing"));
	}

	@Test
	public void aRewardedAdShownByThePageEndsInItsResult() {
		GameJsInterface js = (GameJsInterface) shadowOf(webView).getJavascriptInterface(GameJsInterface.JS_CLIENT_NAME);
		// Per the assertion, the page receives onAdvertisingResult with 1, the same value it
		// passed.
		js.showAdvertisement(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:onAdvertisingResult(1)", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void anInterstitialShownByThePageAnswersItsCloseWithoutReward() {
		GameJsInterface js = (GameJsInterface) shadowOf(webView).getJavascriptInterface(GameJsInterface.JS_CLIENT_NAME);
		// Here the page receives onAdvertisingResult(0) when the ad closes.
		js.showAdvertisement(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:onAdvertisingResult(0)", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void theGameSdkListenerReportsItsLoadedAds() {
		AdClient client = ClientProvider.getInstance().getAdClient();
		// The client ClientProvider hands out is a GameSdkListener, and here it answers true both
		// for isSupported on "1" and for hasAd on "2".
		assertTrue(client instanceof GameSdkListener);
		assertTrue(client.isSupported("1", ""));
		assertTrue(client.hasAd("2", ""));
	}

	@Test
	public void thePageNamesOfTheAdClientReachItsImplementation() {
		final List<String> calls = new ArrayList<>();
		// Records which of the four recording methods each convenience call reaches. The show,
		// load and destroy methods are left empty.
		AdClient client = new AdClient() {
			public void onInitialize(String appKey, String channelToken) {
				calls.add("onInitialize " + appKey);
			}

			public void notifyResult(String appKey, String channelToken, WebLifecycle listener) {
				calls.add("notifyResult " + appKey);
			}

			public boolean isSupported(String appKey, String channelToken) {
				calls.add("isSupported " + appKey);
				return true;
			}

			public void onCallback(String appKey, String channelToken, AdStateCallback listener) {
				calls.add("onCallback " + appKey);
			}

			public void showInterstitial() {
			}

			public void loadAd() {
			}

			public void destroy() {
			}
		};
		// Each call uses its own app key, a through h, so the recorded list shows where each one
		// went.
		client.init("a", "");
		client.setCpKey("b", "");
		client.showAd("c", "", (WebLifecycle) null);
		client.showAdWithLifecycle("d", "", null);
		client.showAd("e", "", (AdStateCallback) null);
		client.playAd("f", "", null);
		client.hasAd("g", "");
		client.isAdReady("h", "");
		// Expected routing: init and setCpKey reach onInitialize, both lifecycle shows reach
		// notifyResult, both callback shows reach onCallback, and hasAd and isAdReady reach
		// isSupported.
		assertEquals("[onInitialize a, onInitialize b, notifyResult c, notifyResult d, onCallback e, onCallback f,"
				+ " isSupported g, isSupported h]", calls.toString());
	}
}
