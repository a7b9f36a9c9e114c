/*
 * Drives the video screen's category list over a local VideoServer whose SDK answers with a native
 * config. AolScreen builds the screen with a list of ids; the tests page by forcing an idle scroll
 * state, refresh through the swipe layout's listener, and check fullscreen rotation. The
 * AolListLoader singleton is released after each test so the next one does not start with the last
 * one's loader state.
 */
package com.telbenex.launcher.aol_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.garrobex.mobile.sdk.VideoServer;
import com.telbenex.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {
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
     * Calls RecyclerView's private scroll-state dispatch directly, so the scroll listeners see
     * IDLE without a real fling.
     */
    private static void scrollStops(RecyclerView list) throws Exception {
        Method dispatch = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        dispatch.setAccessible(true);
        dispatch.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void refreshAndPagingAtTheEnd() throws Exception {
        AolScreen screen = new AolScreen(server, 11, 12);
        // Two ids give three adapter items, and the first request sends an empty id.
        assertEquals(3, screen.list.getAdapter().getItemCount());
        assertEquals(1, server.count("GET /aol-video/getlist?category=top_highlights&p=20&id= "));

        scrollStops(screen.list);
        // The paging request sends the last id, 12, and two more rows bring the count to 5.
        VideoServer.waitFor(() -> screen.list.getAdapter().getItemCount() == 5);
        assertEquals(1, server.count("GET /aol-video/getlist?category=top_highlights&p=20&id=12 "));

        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection and
        // called the way a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.activity.findViewById(R.id.refresh_layout))).onRefresh();
        // A refresh goes back to 3 items with a second empty-id request.
        VideoServer.waitFor(() -> screen.list.getAdapter().getItemCount() == 3);
        assertEquals(2, server.count("GET /aol-video/getlist?category=top_highlights&p=20&id= "));
    }

    @Test
    public void pagingStopsAtTwentyItems() throws Exception {
        int[] ids = new int[20];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i + 1;
        }
        AolScreen screen = new AolScreen(server, ids);
        // With twenty items loaded, scrolling to the end and stopping sends no further list
        // request; the count uses a prefix so a request with any id would be counted.
        screen.list.scrollToPosition(20);
        scrollStops(screen.list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.count("GET /aol-video/getlist?category=top_highlights"));
    }

    @Test
    public void fullscreenRotatesTheScreen() {
        AolScreen screen = new AolScreen(server, 11);
        int before = screen.activity.getRequestedOrientation();
        screen.list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.full_screen).performClick();
        // 400 ms of looper time lets the posted fullscreen work run before the dialog and
        // orientation are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, screen.activity.getRequestedOrientation());

        ShadowDialog.getLatestDialog().findViewById(R.id.full_screen).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(before, screen.activity.getRequestedOrientation());
    }

    @Test
    public void leavingRightAfterTheFullscreenTapIsNoCrash() {
        AolScreen screen = new AolScreen(server, 11);
        screen.list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.full_screen).performClick();
        // The activity is destroyed before the fullscreen work runs; the test passes if that work
        // still runs without throwing.
        screen.controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
