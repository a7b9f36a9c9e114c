/*
 * Tests the video screen activity end to end against a local VideoServer that each test creates
 * fresh and stops afterwards. Every test launches the activity through start(), so it runs with
 * the intent that AolActivity.start builds. The tests check three things: the tab count and titles
 * once the config has loaded, that the activity finishes when no config answer is set up, and that
 * a low-RAM device gets no content and sends no request.
 */
package com.telbenex.launcher.aol_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garrobex.mobile.sdk.VideoServer;
import com.telbenex.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    private VideoServer server;

    @Before
    public void setUp() throws Exception {
        server = new VideoServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a plain caller activity and lets AolActivity.start launch from it. It then takes the
     * intent Robolectric recorded as started and builds the screen from that exact intent, so any
     * extras the launcher puts in are under test too.
     */
    private AolActivity start() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AolActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(AolActivity.class, intent).setup().get();
    }

    @Test
    public void theConfigGivesSixTabs() {
        server.sdk("{type:'native'}", "{}");
        AolActivity activity = start();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The adapter is only checked once it is non-null, so the test polls for it before reading
        // the tabs or the count.
        VideoServer.waitFor(() -> pager.getAdapter() != null);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Top Highlights", tabs.getTabAt(0).getText().toString());
        assertEquals("Weird News", tabs.getTabAt(5).getText().toString());
        // The config is expected to be fetched once for the whole screen, not once per tab.
        assertEquals(1, server.count("GET /config"));
    }

    @Test
    public void aFailedConfigFinishes() {
        // Unlike the test above, no sdk answer is registered on the server here, and the activity
        // is expected to finish on its own.
        final AolActivity activity = start();
        VideoServer.waitFor(activity::isFinishing);
    }

    @Test
    public void anUnsupportedDeviceHidesTheContent() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Marks the device as low on RAM before launch. The screen must then hide its content and
        // leave the server untouched, which the empty request log confirms.
        shadowOf(am).setIsLowRamDevice(true);
        AolActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.coordinator_layout).getVisibility());
        assertTrue(server.requests.isEmpty());
    }
}
