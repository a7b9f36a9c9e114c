/*
 * Calls AolListLoader.loadCategory directly against a VideoServer route and waits for the
 * listener's result: the parsed VideoList on success or the error code on failure. load blocks
 * until one of the callbacks sets the reference, so each test reads one finished result.
 */
package com.telbenex.launcher.aol_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrobex.mobile.sdk.VideoServer;
import com.telbenex.launcher.loader.CachedResponse;
import com.telbenex.launcher.loader.ListLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ListLoaderTest {
    private VideoServer server;

    @Before
    public void setUp() throws Exception {
        server = new VideoServer().route("/aol-video/getlist",
                "{total:2,count:2,hasMore:1,data:[{id:11,vid:'v11',title:'A',thumbnails:'t11'},{id:12,vid:'v12',title:'B'}]}");
    }

    @After
    public void tearDown() {
        // Releases the loader singleton so its state does not leak into the next test.
        AolListLoader.getInstance().release();
        server.stop();
    }

    /**
     * Returns Object because success gives the list and failure an Integer status; callers cast or
     * compare it.
     */
    private Object load(ListLoader.LoadType type) {
        AtomicReference<Object> result = new AtomicReference<>();
        AolListLoader.getInstance().loadCategory(new ListLoader.LoadListener<CachedResponse>() {
            @Override
            public void onSuccess(JSONObject response, CachedResponse data) {
                result.set(data);
            }

            @Override
            public void onError(JSONObject response, int errorCode, CachedResponse data) {
                result.set(errorCode);
            }
        }, type, "animals");
        VideoServer.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void theListBecomesAVideoListAndLoadMoreSendsTheLastId() {
        // A refresh sends an empty id; the LoadMore below sends the last item's id, 12.
        AolListLoader.VideoList list = (AolListLoader.VideoList) load(ListLoader.LoadType.Refresh);
        assertEquals(2, list.getItems().size());
        assertEquals("v11", list.getItems().get(0).getVid());
        assertEquals("t11", list.getItems().get(0).getThumbnails());

        load(ListLoader.LoadType.LoadMore);
        assertEquals(1, server.count("GET /aol-video/getlist?category=animals&p=20&id= "));
        assertEquals(1, server.count("GET /aol-video/getlist?category=animals&p=20&id=12 "));
    }

    @Test
    public void aListExpiresAfterADay() {
        AolListLoader.VideoList list = (AolListLoader.VideoList) load(ListLoader.LoadType.Refresh);
        assertFalse(list.isExpired());
        // 23 hours back is still fresh and 25 is expired, so the expiry limit lies between them.
        list.setTimestamp(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23));
        assertFalse(list.isExpired());
        list.setTimestamp(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25));
        assertTrue(list.isExpired());
    }

    @Test
    public void aFailedRequestGivesItsStatus() throws Exception {
        // A new server with no routes answers the list path with 404, which reaches onError as the
        // code.
        server.stop();
        server = new VideoServer();
        assertEquals(404, load(ListLoader.LoadType.Refresh));
    }
}
