/*
 * Checks that playback posts start, displayContent and videoPlay telemetry events carrying the
 * config's context, and that complete is posted after the binder is destroyed.
 */
package com.garrobex.mobile.sdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelemetryEventsTest {
    private VideoServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Matches on path, event id and the exact serialized context {"app":"t"} that sdk puts in the
     * config's telemetry block. The space after /telemetry means a request with a query string
     * does not match.
     */
    private boolean posted(String eventId) {
        for (String request : server.requests) {
            if (request.startsWith("POST /telemetry ") && request.contains("\"eventId\":\"" + eventId + "\"")
                    && request.contains("\"context\":{\"app\":\"t\"}")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playbackPostsTheTelemetryEvents() throws Exception {
        server = new VideoServer().sdk("{type:'native'}", "{}");
        SdkRig rig = new SdkRig();
        rig.player.play();
        VideoServer.waitFor(() -> posted("start") && posted("displayContent") && posted("videoPlay"));
        // Waiting for complete only starts after onDestroy.
        rig.binder.onDestroy();
        VideoServer.waitFor(() -> posted("complete"));
    }
}
