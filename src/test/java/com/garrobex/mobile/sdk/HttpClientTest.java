/*
 * Checks that HttpClient hands a 200 body to onSuccess and reports a 404 to onError with its
 * status code. It uses a helper that blocks until one of the two callbacks has run.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private VideoServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Stores the body (String) on success or the status code (Integer) on error in one reference,
     * so the returned type shows which callback ran. waitFor runs the main looper, where the
     * client's Handler delivers the result.
     */
    private Object get(String path) {
        AtomicReference<Object> result = new AtomicReference<>();
        new HttpClient(new Handler(Looper.getMainLooper())).get(server.base + path, new ResponseMapper(), new ResultCallback2<String>() {
            @Override
            public void onSuccess(String body) {
                result.set(body);
            }

            @Override
            public void onError(NetworkException e) {
                result.set(e.statusCode);
            }
        });
        VideoServer.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void onlyA200Succeeds() throws Exception {
        server = new VideoServer().route("/ok", "body");
        assertEquals("body", get("/ok"));
        // /missing has no route, so VideoServer answers 404 with the body "missing".
        assertEquals(404, get("/missing"));
    }
}
