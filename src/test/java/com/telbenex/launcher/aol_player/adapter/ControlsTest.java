/*
 * Drives the control overlay of the inline player on the first row of an AolScreen and checks that
 * each control reaches the player. Clicks on play, pause and volume and a seek-bar change are
 * checked against the player's properties and controller state. The server and the shared list
 * loader are reset after each test so state does not carry over.
 */
package com.telbenex.launcher.aol_player.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import com.garrobex.mobile.sdk.VideoServer;
import com.garrobex.mobile.sdk.player.Player;
import com.telbenex.launcher.R;
import com.telbenex.launcher.aol_player.AolListLoader;
import com.telbenex.launcher.aol_player.AolScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private VideoServer server;

    @Before
    public void setUp() throws Exception {
        server = new VideoServer().sdk("{type:'native'}", "{}");
    }

    @After
    public void tearDown() {
        // The list loader is a process-wide instance, so releasing it keeps one test's rows out of
        // the next.
        AolListLoader.getInstance().release();
        server.stop();
    }

    @Test
    public void playPauseSeekAndMute() {
        AolScreen screen = new AolScreen(server, 11);
        AolVideoAdapter.VideoViewHolder holder = InlinePlayerTest.row(screen, 0);
        Player player = holder.binder.getPlayer();
        View controls = (View) holder.controls;
        // Waits for the play button to become visible before clicking it.
        VideoServer.waitFor(() -> controls.findViewById(R.id.btn_play).getVisibility() == View.VISIBLE);

        controls.findViewById(R.id.btn_play).performClick();
        assertTrue(player.getProperties().shouldPlay);
        VideoServer.waitFor(() -> controls.findViewById(R.id.btn_pause).getVisibility() == View.VISIBLE);

        controls.findViewById(R.id.btn_pause).performClick();
        assertFalse(player.getProperties().shouldPlay);

        SeekBar seekBar = (SeekBar) controls.findViewById(R.id.sb_seek_bar);
        seekBar.setMax(1000);
        // Calls the recorded change listener directly with fromUser set to true, because
        // Robolectric does not drag the bar. A progress of 250 out of a max of 1000 is expected to
        // become a seek percent of 0.25.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 250, true);
        assertEquals(0.25, player.controller.state.seekPercent, 1e-9);

        controls.findViewById(R.id.volume).performClick();
        assertTrue(player.getProperties().isMuted);
    }
}
