/*
 * Checks that the one-time tracking pixels go out once per session. After the context-started,
 * video-impression and impression pixels arrive, the test pauses, resumes and mutes, and checks
 * each pixel was still counted exactly once. It then destroys the binder and waits for the
 * video-stats pixel.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingPixelsTest {
    private VideoServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachPixelGoesOncePerChange() throws Exception {
        server = new VideoServer().sdk("{type:'native'}", "{}");
        SdkRig rig = new SdkRig();
        rig.player.play();
        // These prefixes stop before the query, so any query string matches, since count compares
        // by prefix.
        VideoServer.waitFor(() -> server.count("GET /trk/context-started.gif") == 1 && server.count("GET /trk/video-impression.gif") == 1);
        VideoServer.waitFor(() -> server.count("GET /trk/impression.gif") == 1);
        // Pause, resume and mute are state changes that must not send the one-time pixels again.
        rig.player.pause();
        rig.player.play();
        rig.player.setMute(true);
        VideoServer.waitFor(() -> rig.player.getProperties().playlistItem.video.isPlaying
                && rig.player.getProperties().viewState == Properties.ViewState.Content);

        // The query prefix pins the values from the /video tracking that sdk routes: pid p, bcid b
        // and video id v1.
        assertEquals(1, server.count("GET /trk/video-impression.gif?pid=p&bcid=b&vid=v1&"));
        assertEquals(1, server.count("GET /trk/context-started.gif"));
        assertEquals(1, server.count("GET /trk/impression.gif"));

        rig.binder.onDestroy();
        // app_id a and nv=1 are expected in the stats pixel, and only after the binder is
        // destroyed.
        VideoServer.waitFor(() -> server.count("GET /trk/video-stats.gif?app_id=a&pid=p&bcid=b&nv=1&") == 1);
    }
}
