/*
 * Drives the SDK's ad flow end to end against a local VideoServer. Each test routes an ad engine
 * answer plus wrapper and inline VAST documents, plays, then waits on the main looper for pixels
 * or a view state. withAd sets up the working routes, and a test overrides single paths
 * afterwards, because route replaces the body stored for a path. Each test creates its own server
 * and tearDown stops it.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Ad settings with a single cue at time 0 that calls /engine, so the ad is requested as
     * playback starts. route replaces {base} when sdk passes this text through.
     */
    static final String CUES = "{hardTimeout:20000,softTimeout:10000,cues:[{time:0,url:'{base}/engine'}]}";
    private VideoServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a VAST 2.0 wrapper whose impression and next-document URLs are paths under {base}.
     * This lets tests string chains together, such as w1 to w2 to w3.
     */
    static String wrapper(String impression, String next) {
        return "<VAST version='2.0'><Ad id='w'><Wrapper><Impression>{base}/" + impression + "</Impression>"
                + "<VASTAdTagURI>{base}/" + next + "</VASTAdTagURI></Wrapper></Ad></VAST>";
    }

    /**
     * Routes config and video through sdk, an engine answer naming /wrapper.xml, that wrapper
     * pointing on to /inline.xml, and an inline ad with a 640x360 mp4 and a /landing
     * click-through. It returns the same server so callers can chain more route calls.
     */
    static VideoServer withAd(VideoServer server, String adSettings) {
        return server.sdk("{type:'native'}", adSettings)
                .route("/engine", "{txid:'tx',slot:'1',aeg:[[{url:'{base}/wrapper.xml',vendor:'v'}]]}")
                .route("/wrapper.xml", wrapper("imp-wrapper", "inline.xml"))
                .route("/inline.xml", "<VAST version='2.0'><Ad id='i'><InLine><Impression>{base}/imp-inline</Impression>"
                        + "<Creatives><Creative><Linear><VideoClicks><ClickThrough>{base}/landing</ClickThrough></VideoClicks>"
                        + "<MediaFiles><MediaFile type='video/mp4' width='640' height='360'>{base}/ad.mp4</MediaFile></MediaFiles>"
                        + "</Linear></Creative></Creatives></InLine></Ad></VAST>");
    }

    @Test
    public void aWrappedAdPlaysAndItsPixelsArrive() throws Exception {
        server = withAd(new VideoServer(), CUES);
        SdkRig rig = new SdkRig();
        rig.player.play();
        // Both impressions arriving shows that the wrapper and the inline document were each
        // fetched and parsed.
        VideoServer.waitFor(() -> server.count("GET /imp-wrapper") == 1 && server.count("GET /imp-inline") == 1);
        Properties properties = rig.player.getProperties();
        assertEquals(Properties.ViewState.Ad, properties.viewState);
        assertEquals(server.base + "/ad.mp4", properties.ad.url);
        assertEquals(server.base + "/landing", properties.ad.targetUrl);
    }

    @Test
    public void aHardTimeoutShowsTheContent() throws Exception {
        // Small timeouts plus an engine answer pointing at /slow.xml, which the server holds for 3
        // s, make the player abandon the ad.
        server = withAd(new VideoServer(), "{hardTimeout:300,softTimeout:100,cues:[{time:0,url:'{base}/engine'}]}")
                .route("/engine", "{txid:'tx',slot:'1',aeg:[[{url:'{base}/slow.xml',vendor:'v'}]]}");
        SdkRig rig = new SdkRig();
        rig.player.play();
        VideoServer.waitFor(() -> rig.player.getProperties().viewState == Properties.ViewState.Content);
        // The slow document was asked for exactly once before the player fell back to content.
        assertEquals(1, server.count("GET /slow.xml"));
    }

    @Test
    public void aWrapperChainStopsAfterThreeDocuments() throws Exception {
        // The chain w1, w2, w3, inline.xml is four documents deep. The player is expected to stop
        // after fetching w3 and show content without requesting the inline ad.
        server = withAd(new VideoServer(), CUES)
                .route("/engine", "{txid:'tx',slot:'1',aeg:[[{url:'{base}/w1',vendor:'v'}]]}")
                .route("/w1", wrapper("i1", "w2")).route("/w2", wrapper("i2", "w3")).route("/w3", wrapper("i3", "inline.xml"));
        SdkRig rig = new SdkRig();
        rig.player.play();
        VideoServer.waitFor(() -> rig.player.getProperties().viewState == Properties.ViewState.Content);
        assertEquals(1, server.count("GET /w3"));
        assertEquals(0, server.count("GET /inline.xml"));
    }

    @Test
    public void aStalledAdDownloadEndsAtItsReadTimeout() throws Exception {
        server = withAd(new VideoServer(), CUES)
                .route("/engine", "{txid:'tx',slot:'1',aeg:[[{url:'{base}/slow.xml',vendor:'v'}]]}");
        SdkRig rig = new SdkRig();
        rig.player.play();
        VideoServer.waitFor(() -> server.count("GET /slow.xml") == 1);
        // Timed from when the slow request is logged, which VideoServer does before its 3 s sleep
        // begins.
        long asked = System.currentTimeMillis();
        VideoServer.waitFor(() -> rig.player.getProperties().viewState == Properties.ViewState.Content);
        // The server answers after 3 s; the wrapper's download gives up after 500 ms.
        assertTrue(System.currentTimeMillis() - asked < 2500);
    }
}
