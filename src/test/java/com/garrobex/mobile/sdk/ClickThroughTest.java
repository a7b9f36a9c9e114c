/*
 * Checks that tapping the ad controls during an ad opens the landing page activity with the
 * click-through URL and marks the ad clicked. It then checks that the page's close button finishes
 * that activity. The ad routes come from AdsTest.withAd, and /video is re-routed to turn on
 * embedded click-through and its close button.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garrobex.mobile.sdk.controls.view.TargetUrlActivity;
import com.telbenex.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickThroughTest {
    private VideoServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAdClickOpensItsPageWithAClose() throws Exception {
        server = AdsTest.withAd(new VideoServer(), AdsTest.CUES);
        // Replaces the /video body that sdk set with one adding embedClickThroughUrl and
        // showClickThroughClose. It keeps the same ad settings and tracking values apart from
        // referringUrl.
        server.route("/video", "{videos:[{url:'{base}/v.mp4',title:'T',renderer:'com.onemobilesdk.videorenderer.flat@2.13'}],"
                + "embedClickThroughUrl:true,showClickThroughClose:true,adSettings:" + AdsTest.CUES + ","
                + "tracking:{trkUrl:'{base}/',adUrl:'{base}/',appId:'a',pid:'p',bcid:'b',videoIds:['v1']}}");
        SdkRig rig = new SdkRig();
        rig.player.play();
        VideoServer.waitFor(() -> rig.player.getProperties().ad.url != null);
        // The test relies on the PlayerView's child order: child index 3 is taken as the ad
        // controls.
        View adControls = rig.view.getChildAt(3);
        assertEquals(View.VISIBLE, adControls.getVisibility());

        adControls.performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TargetUrlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.base + "/landing", intent.getStringExtra(TargetUrlActivity.KEY_TARGET_URL));
        assertTrue(rig.player.getProperties().ad.isAdClicked);

        // Builds the recorded intent into a live activity so its layout and close button can be
        // exercised.
        TargetUrlActivity page = Robolectric.buildActivity(TargetUrlActivity.class, intent).setup().get();
        View close = page.findViewById(R.id.clickthrough_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(page.isFinishing());
    }
}
