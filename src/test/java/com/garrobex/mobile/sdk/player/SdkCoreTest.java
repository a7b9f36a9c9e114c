/*
 * Checks the core render loop and content-error handling with a two-video playlist. One test adds
 * a middleware to the binder and reads the controls and content view models it receives before and
 * after play. The other reports a content error through the video handler and waits for the player
 * to move to the second video.
 */
package com.garrobex.mobile.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrobex.mobile.sdk.SdkRig;
import com.garrobex.mobile.sdk.VideoServer;
import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.view.PlayerViewport;
import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    /**
     * Two flat videos, 'One' and 'Two'. This tracking has no appId, pid or bcid. PlayerRulesTest
     * reuses this body.
     */
    static final String TWO_VIDEOS = "{videos:[{url:'{base}/1.mp4',title:'One',renderer:'com.onemobilesdk.videorenderer.flat@2.13'},"
            + "{url:'{base}/2.mp4',title:'Two',renderer:'com.onemobilesdk.videorenderer.flat@2.13'}],"
            + "tracking:{trkUrl:'{base}/',adUrl:'{base}/',videoIds:['v1','v2']}}";
    private VideoServer server;
    /**
     * The latest view models handed to the middleware. They are written on the main looper and
     * read in waitFor conditions.
     */
    private ContentControls.ViewModel controls;
    private VideoVM content;

    @Before
    public void setUp() throws Exception {
        server = new VideoServer().sdk("{type:'native'}", "{}").route("/video", TWO_VIDEOS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachSnapshotIsRenderedThroughTheMiddlewares() throws Exception {
        SdkRig rig = new SdkRig();
        // Keeps the controls and content view models from every snapshot the binder renders and
        // ignores the ad model.
        rig.binder.addMiddleware(new Middleware() {
            @Override
            public void process(Properties properties, ContentControls.ViewModel c, PlayerViewport.ViewModel player, VideoVM ad, VideoVM v) {
                controls = c;
                content = v;
            }
        });
        // Detaching and reattaching the viewport makes the binder render again, so the middleware
        // added after binding receives a snapshot.
        rig.binder.setPlayerViewport(null);
        rig.binder.setPlayerViewport(rig.view);
        VideoServer.waitFor(() -> content != null && content.url != null);
        assertEquals("One", controls.titleText);
        assertTrue(controls.isPlayButtonVisible);
        // Before play the content has its URL but is not playing, and the play button shows.
        assertFalse(content.shouldPlay);

        rig.player.play();
        VideoServer.waitFor(() -> content.shouldPlay && controls.isPauseButtonVisible);
        assertEquals(server.base + "/1.mp4", content.url);
    }

    @Test
    public void aContentErrorMovesToTheNextVideo() throws Exception {
        SdkRig rig = new SdkRig();
        // onError sets CONTENT_ERROR at once. The move to the next video happens later on the
        // looper, and the error is cleared then.
        rig.player.videoSizeHandler.onError();
        assertEquals(ErrorState.CONTENT_ERROR, rig.player.getProperties().errorState);
        VideoServer.waitFor(() -> rig.player.getProperties().playlist.currentIndex == 1);
        assertNull(rig.player.getProperties().errorState);
        assertEquals("Two", rig.player.getProperties().playlistItem.video.title);
    }
}
