/*
 * Checks the JavaScript tracking type. A served script's props hook must turn player state changes
 * into pixel requests through the bridge. A script that fails to parse must be reported as an INIT
 * issue to the telemetry URL.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsAnalyticsTest {
    /**
     * Tracking config naming the script and a telemetry endpoint whose context is app 'js', which
     * the error post is expected to echo.
     */
    private static final String TRACKING = "{type:'javascript',source:'{base}/script.js',telemetry:{context:{app:'js'},url:'{base}/errors'}}";
    private VideoServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theScriptSendsUrlsWithEachState() throws Exception {
        // The script sends trkUrl + 'js.gif?app=' + appId. With the tracking that sdk routes for
        // /video, that is {base}/js.gif?app=a, the request counted below.
        server = new VideoServer().sdk(TRACKING, "{}").route("/script.js",
                "function onemobilesdk_analytics(config, bridge) {"
                        + " return { props: function (p) { bridge.sendURL(config.trkUrl + 'js.gif?app=' + config.appId); } }; }");
        SdkRig rig = new SdkRig();
        // States that came before the script wait for the next one: give the player a state at each poll.
        VideoServer.waitFor(() -> {
            rig.player.setMute(false);
            return server.count("GET /js.gif?app=a") > 0;
        });
    }

    @Test
    public void aBrokenScriptReportsAnInitIssue() throws Exception {
        server = new VideoServer().sdk(TRACKING, "{}").route("/script.js", "function (");
        new SdkRig();
        VideoServer.waitFor(() -> server.count("POST /errors") > 0);
        // Starts from the last logged request, then the loop keeps the last POST /errors. waitFor
        // has already guaranteed that at least one exists.
        String posted = server.requests.get(server.requests.size() - 1);
        for (String request : server.requests) {
            if (request.startsWith("POST /errors")) {
                posted = request;
            }
        }
        assertTrue(posted, posted.contains("\"type\":\"INIT\"") && posted.contains("\"app\":\"js\""));
    }
}
