/*
 * Checks VPAID ads in two ways. The first test requests an ad through to an inline VAST with a
 * VPAID JavaScript media file, simulates the page finishing, and calls the page's native bridge by
 * reflection to drive impression and stop. The second renders VpaidWebView directly and checks
 * that a callback the page sent before the view moved to a new model is never delivered.
 * setAccessible lets bridge methods be invoked whatever the bridge class's own access.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garrobex.mobile.sdk.player.advertisement.vpaid.VpaidAdRenderer;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VpaidAdTest {
    private VideoServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aVpaidAdPlaysInItsPageAndItsEventsReachThePlayer() throws Exception {
        // The engine answer goes straight to inline.xml with no wrapper. inline.xml is replaced by
        // a VPAID creative with AdParameters {"k":1}.
        server = AdsTest.withAd(new VideoServer(), AdsTest.CUES)
                .route("/engine", "{txid:'tx',slot:'1',aeg:[[{url:'{base}/inline.xml',vendor:'v'}]]}").route("/inline.xml",
                "<VAST version='2.0'><Ad id='i'><InLine><Impression>{base}/imp-vpaid</Impression><Creatives><Creative><Linear>"
                        + "<AdParameters>{\"k\":1}</AdParameters><MediaFiles><MediaFile type='application/javascript' apiFramework='VPAID'"
                        + " width='640' height='360'>{base}/vpaid.js</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        SdkRig rig = new SdkRig();
        rig.player.play();
        VideoServer.waitFor(() -> rig.player.getProperties().vpaidAd.url != null);
        assertEquals(Properties.AdMediaType.Vpaid, rig.player.getProperties().adMediaType);
        // The VPAID renderer is a ViewGroup whose first child is the WebView hosting the ad page.
        WebView page = (WebView) ((ViewGroup) rig.view.getVpaidAdRenderer()).getChildAt(0);
        // No page loads under Robolectric, so onPageFinished is called by hand with the asset page
        // URL to trigger the init call.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/vpaid-video-tag.html");
        // Both arguments are JSON-quoted strings: the media URL and the raw AdParameters text. So
        // {"k":1} reaches initAd as a string, not an object.
        assertEquals("javascript:initAd(" + JSONObject.quote(server.base + "/vpaid.js") + ", " + JSONObject.quote("{\"k\":1}") + ");",
                shadowOf(page).getLastLoadedUrl());

        // The object the view registered as 'nativeVpaidCallbacks' for the page's script to call.
        Object bridge = shadowOf(page).getJavascriptInterface("nativeVpaidCallbacks");
        Method impression = bridge.getClass().getMethod("onAdImpression");
        impression.setAccessible(true);
        impression.invoke(bridge);
        VideoServer.waitFor(() -> server.count("GET /imp-vpaid") == 1);

        Method stopped = bridge.getClass().getMethod("onAdStopped");
        stopped.setAccessible(true);
        // onAdStopped is expected to end the ad and return the player to content.
        stopped.invoke(bridge);
        VideoServer.waitFor(() -> rig.player.getProperties().viewState == Properties.ViewState.Content);
    }

    @Test
    public void anEventThePageSentBeforeTheAdEndedIsDropped() throws Exception {
        server = new VideoServer();
        final List<String> events = new ArrayList<>();
        VpaidAdRenderer.ViewModel model = new VpaidAdRenderer.ViewModel();
        model.url = server.base + "/vpaid.js";
        // A dynamic proxy records the name of each Callbacks method invoked, so any delivery shows
        // up in events.
        model.callbacks = (VpaidAdRenderer.ViewModel.Callbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VpaidAdRenderer.ViewModel.Callbacks.class}, (proxy, method, args) -> events.add(method.getName()));
        VpaidWebView view = new VpaidWebView(RuntimeEnvironment.getApplication());
        view.render(model);
        WebView page = (WebView) view.getChildAt(0);
        Object bridge = shadowOf(page).getJavascriptInterface("nativeVpaidCallbacks");
        Method started = bridge.getClass().getMethod("onAdStarted");
        started.setAccessible(true);
        // Fired while the first model is still rendered.
        started.invoke(bridge);

        // Rendering an empty model replaces the ad before the looper runs anything the started
        // call posted.
        view.render(new VpaidAdRenderer.ViewModel());
        // Runs everything pending, so a delivery deferred to the main thread would already have
        // happened here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, events.size());
    }
}
