/*
 * Tests how the video list adapter binds one player per row and manages it. It checks which URL
 * and controls a row gets, how hiding, detaching or playing another row moves a player out of
 * foreground or pauses it, and whether each row's session is completed when the screen closes. It
 * also checks how the footer row shows loading or failure. Rows are reached through row(), which
 * ControlsTest also uses, and each test gets a fresh server and a released list loader.
 */
package com.telbenex.launcher.aol_player.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrobex.mobile.sdk.VideoServer;
import com.garrobex.mobile.sdk.player.Player;
import com.telbenex.launcher.R;
import com.telbenex.launcher.aol_player.AolControlsView;
import com.telbenex.launcher.aol_player.AolListLoader;
import com.telbenex.launcher.aol_player.AolScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InlinePlayerTest {
    private VideoServer server;

    @Before
    public void setUp() throws Exception {
        server = new VideoServer().sdk("{type:'native'}", "{}");
    }

    @After
    public void tearDown() {
        AolListLoader.getInstance().release();
        server.stop();
    }

    /**
     * Polls until three things hold: the row at the position exists, its binder holds a player,
     * and that player's viewport is this holder's own player view. The viewport check makes sure
     * the player is attached to this row's view and not merely created. The holder is looked up
     * again for the return value, because the lambda cannot hand it out.
     */
    static AolVideoAdapter.VideoViewHolder row(AolScreen screen, int position) {
        VideoServer.waitFor(() -> {
            AolVideoAdapter.VideoViewHolder holder = (AolVideoAdapter.VideoViewHolder) screen.list.findViewHolderForAdapterPosition(position);
            return holder != null && holder.binder != null && holder.binder.getPlayer() != null
                    && holder.binder.getPlayerViewport() == holder.playerView;
        });
        return (AolVideoAdapter.VideoViewHolder) screen.list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void eachRowPlaysItsVideoAndPausesWhenHiddenOrDetached() {
        AolScreen screen = new AolScreen(server, 11, 12);
        AolVideoAdapter adapter = (AolVideoAdapter) screen.list.getAdapter();
        AolVideoAdapter.VideoViewHolder holder = row(screen, 0);
        Player player = holder.binder.getPlayer();
        // The expected URL is built from the server's own base address, so it changes with each
        // server instance.
        assertEquals(server.base + "/v.mp4", player.getProperties().playlistItem.video.url);
        assertTrue(holder.playerView.getContentControls() instanceof AolControlsView);
        assertEquals("T", player.getProperties().playlistItem.video.title);
        assertTrue(player.getProperties().isOnForeground);

        // Hiding the adapter and detaching the row's view are each expected to take the player out
        // of foreground, and showing the adapter again brings it back.
        adapter.setVisible(false);
        assertFalse(player.getProperties().isOnForeground);
        adapter.setVisible(true);
        assertTrue(player.getProperties().isOnForeground);
        adapter.onChildViewDetachedFromWindow(holder.itemView);
        assertFalse(player.getProperties().isOnForeground);
    }

    @Test
    public void playingARowPausesTheOthers() {
        AolScreen screen = new AolScreen(server, 11, 12);
        AolVideoAdapter adapter = (AolVideoAdapter) screen.list.getAdapter();
        Player first = row(screen, 0).binder.getPlayer();
        Player second = row(screen, 1).binder.getPlayer();
        first.play();
        assertTrue(first.getProperties().shouldPlay);
        // Starting the second player is expected to stop the first and make position 1 the
        // adapter's current position.
        second.play();
        assertTrue(second.getProperties().shouldPlay);
        assertFalse(first.getProperties().shouldPlay);
        assertEquals(1, adapter.getCurrentPosition());
    }

    @Test
    public void closingTheScreenCompletesThePlaybackSessionOfEachRowWithAPlayer() {
        AolScreen screen = new AolScreen(server, 11);
        // The pager holds two tabs, each with the row of v11: both rows get their players.
        List<Fragment> tabs = screen.activity.getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        for (Fragment tab : tabs) {
            RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
            VideoServer.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                    && ((AolVideoAdapter.VideoViewHolder) list.findViewHolderForAdapterPosition(0)).binder.getPlayer() != null);
        }
        // Driving the activity through pause, stop and destroy is what closes the screen here.
        // With two rows that got players, two stats requests and two complete events are awaited.
        screen.controller.pause().stop().destroy();
        // Each row's session ends: its stats pixel and its "complete" telemetry event.
        VideoServer.waitFor(() -> server.count("GET /trk/video-stats.gif") == 2 && completes() == 2);
    }

    /**
     * Counts telemetry posts whose body carries the complete event id. The space after the path in
     * the prefix keeps other paths that start with the same text from counting.
     */
    private int completes() {
        int n = 0;
        for (String request : server.requests) {
            if (request.startsWith("POST /telemetry ") && request.contains("\"eventId\":\"complete\"")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theFooterShowsLoadingOrFailure() {
        AolScreen screen = new AolScreen(server, 11);
        AolVideoAdapter adapter = (AolVideoAdapter) screen.list.getAdapter();
        // With one video row the footer sits at position 1, and notifyItemChanged makes the
        // adapter rebind it after each state change. State 2 is expected to show the text and hide
        // the progress bar, and state 1 the reverse.
        adapter.setLoadingState(2);
        adapter.notifyItemChanged(1);
        VideoServer.waitFor(() -> footer(screen, R.id.progress_text) == View.VISIBLE && footer(screen, R.id.progress_bar) == View.GONE);
        adapter.setLoadingState(1);
        adapter.notifyItemChanged(1);
        VideoServer.waitFor(() -> footer(screen, R.id.progress_text) == View.GONE && footer(screen, R.id.progress_bar) == View.VISIBLE);
    }

    /**
     * Reads the visibility of one view inside the footer row at position 1.
     */
    private static int footer(AolScreen screen, int id) {
        return screen.list.findViewHolderForAdapterPosition(1).itemView.findViewById(id).getVisibility();
    }
}
