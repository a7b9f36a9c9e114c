/*
 * Checks the player's can-be flags and its rule for skipping after an error in a two-video
 * playlist. The test calls the controller and video handler directly instead of playing media.
 * setUp builds the SDK with SdkCoreTest's two-video playlist and idles the looper once so the
 * first state has settled.
 */
package com.garrobex.mobile.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrobex.mobile.sdk.SdkRig;
import com.garrobex.mobile.sdk.VideoServer;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    private VideoServer server;
    private SdkRig rig;

    @Before
    public void setUp() throws Exception {
        server = new VideoServer().sdk("{type:'native'}", "{}").route("/video", SdkCoreTest.TWO_VIDEOS);
        rig = new SdkRig();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private VideoProperties video() {
        return rig.player.getProperties().playlistItem.video;
    }

    @Test
    public void theCanBeFlagsFollowLoadingPlayingAndSeeking() {
        // prepareVideo then play leaves the video loading, so neither play nor pause is offered
        // yet.
        rig.player.controller.prepareVideo();
        rig.player.play();
        assertTrue(video().isLoading);
        assertFalse(video().canBePlayed);
        assertFalse(video().canBePaused);

        // A progress report at 1000 of 10000 makes pause and seek available.
        rig.player.videoSizeHandler.onProgress(true, 1000, 10000);
        assertTrue(video().canBePaused);
        assertTrue(video().canBeSeek);
        // Seeking withdraws both pause and seek until stopSeek.
        rig.player.startSeek();
        assertFalse(video().canBePaused);
        assertFalse(video().canBeSeek);
        rig.player.stopSeek();
        assertTrue(video().canBePaused);

        // A duration of 0 leaves nothing to seek within, so canBeSeek turns off.
        rig.player.videoSizeHandler.onProgress(true, 0, 0);
        assertFalse(video().canBeSeek);
    }

    @Test
    public void onlyAContentErrorBeforeTheLastVideoSkips() {
        // A connection error set straight on the state is not a content error, so the index stays
        // at 0.
        rig.player.controller.state.error = ErrorState.CONNECTION_ERROR;
        rig.player.notifyStateChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rig.player.getProperties().playlist.currentIndex);

        // Index 1 is the last of the two videos, so a content error there has no next video. The
        // index stays at 1 and replay is offered instead.
        rig.player.playAtIndex(1);
        rig.player.videoSizeHandler.onError();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rig.player.getProperties().playlist.currentIndex);
        assertTrue(video().canBeReplayed);
    }
}
