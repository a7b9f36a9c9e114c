/*
 * Checks that the renderer registry maps each known renderer id to its renderer type. It then
 * checks that a video with an unknown renderer id leaves its row without a player and is not
 * requested again. The server is built inside the test, after the registry checks, with a /video
 * route whose only video names the unknown renderer.
 */
package com.telbenex.launcher.aol_player.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garrobex.mobile.sdk.VideoServer;
import com.garrobex.mobile.sdk.renderer.BuildConfig;
import com.garrobex.mobile.sdk.renderer.ExoFishEyeRenderer;
import com.garrobex.mobile.sdk.renderer.ExoFlatRenderer;
import com.garrobex.mobile.sdk.renderer.ExoSphereRenderer;
import com.garrobex.mobile.sdk.renderer.RenderersRegistry;
import com.telbenex.launcher.aol_player.AolListLoader;
import com.telbenex.launcher.aol_player.AolScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RendererTest {
    private VideoServer server;

    @After
    public void tearDown() {
        AolListLoader.getInstance().release();
        server.stop();
    }

    @Test
    public void eachRendererIdHasItsRendererAndAnUnknownOneFailsTheRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RenderersRegistry registry = new RenderersRegistry(context);
        assertTrue(registry.get(BuildConfig.FLAT_RENDERER).createRenderer(context) instanceof ExoFlatRenderer);
        assertTrue(registry.get(BuildConfig.FISH_EYE_RENDERER).createRenderer(context) instanceof ExoFishEyeRenderer);
        assertTrue(registry.get(BuildConfig.THREE_SIXTY_RENDERER).createRenderer(context) instanceof ExoSphereRenderer);

        server = new VideoServer().sdk("{type:'native'}", "{}")
                .route("/video", "{videos:[{url:'{base}/v.mp4',renderer:'unknown@1'}],tracking:{trkUrl:'{base}/',adUrl:'{base}/'}}");
        AolScreen screen = new AolScreen(server, 11);
        // The pager loads two tabs, each with the row of v11: each row asks once, and a second later
        // it still has asked no more.
        VideoServer.waitFor(() -> server.count("GET /video?vid=v11&") >= 2);
        // After both requests have arrived, one second of wall-clock time is allowed to pass. The
        // count must still be 2 after that, so a failed row is not retried within that time.
        long end = System.currentTimeMillis() + 1000;
        VideoServer.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(2, server.count("GET /video?vid=v11&"));
        AolVideoAdapter.VideoViewHolder holder = (AolVideoAdapter.VideoViewHolder) screen.list.findViewHolderForAdapterPosition(0);
        // The unknown renderer leaves the first row with no player at all.
        assertNull(holder.binder.getPlayer());
    }
}
