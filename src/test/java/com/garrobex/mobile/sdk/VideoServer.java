/*
 * Runs a real HTTP server on a free loopback port inside the test process. It serves canned bodies
 * from a concurrent map and logs each request to a copy-on-write list, which tests read while
 * server threads write. route and sdk fill the map, count and requests read the log, and waitFor
 * pumps the main looper until a condition holds. Construction writes the server's base URL into
 * the app's shared preferences, so the SDK is built afterwards; stop closes the server.
 */
package com.garrobex.mobile.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garrobex.mobile.sdk.player.OneSDKBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The video servers on this machine for tests: answers each path with its body (404 for an unknown
 * path; a path starting "/slow" answers after 3 s), records every request as
 * "METHOD path?query body", and points the app's "video_base_url" setting at itself.
 */
public final class VideoServer {
    public final String base;
    /**
     * Appended on server threads and iterated by tests, which a copy-on-write list allows without
     * locking.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public VideoServer() throws IOException {
        // Port 0 lets the OS choose a free port, and backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // commit writes synchronously, so the setting is stored before any SDK is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(OneSDKBuilder.SERVERS, Context.MODE_PRIVATE)
                .edit().putString(OneSDKBuilder.VIDEO_BASE_URL, base).commit();
    }

    /** Serves body at path; "{base}" in it becomes this server's base. */
    public VideoServer route(String path, String body) {
        // A later call for the same path replaces the earlier body. This is how tests override a
        // route set by sdk or withAd.
        bodies.put(path, body.replace("{base}", base));
        return this;
    }

    /** The config (native tracking unless trackingJson is given) and one flat video "v1". */
    public VideoServer sdk(String trackingJson, String adSettingsJson) {
        // /config points the video service at /video and telemetry at /telemetry, both with
        // context app 't'.
        route("/config", "{services:{video:{url:'{base}/video',context:{app:'t'}}},"
                + "telemetry:{context:{app:'t'},url:'{base}/telemetry'},tracking:" + trackingJson + "}");
        // trkUrl and adUrl are the server root, so tracking and ad pixels are requested from this
        // server and logged.
        return route("/video", "{videos:[{url:'{base}/v.mp4',title:'T',renderer:'com.onemobilesdk.videorenderer.flat@2.13'}],"
                + "adSettings:" + adSettingsJson + ","
                + "tracking:{trkUrl:'{base}/',adUrl:'{base}/',appId:'a',pid:'p',bcid:'b',videoIds:['v1'],referringUrl:'r'}}");
    }

    /**
     * Counts logged requests that start with prefix, so 'GET /imp-inline' matches whatever query
     * or body follows. A short prefix can also match longer paths: 'GET /w1' would also count 'GET
     * /w10'.
     */
    public int count(String prefix) {
        int n = 0;
        for (String request : requests) {
            if (request.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper, its clock in step with real time, until condition holds, failing after 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 60000 ms of wall time from the call.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advancing the looper's clock by 10 ms and then sleeping 10 ms keeps posted delays in
            // step with real network time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        InputStream body = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        // Reads the whole request body so a POST's payload is logged. read returns -1 at end of
        // stream, which ends the loop.
        for (int n; (n = body.read(buffer)) > 0; ) {
            in.write(buffer, 0, n);
        }
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        // Logs as 'METHOD path?rawQuery body'. For example, a GET with no body logs as 'GET
        // /js.gif?app=a ' with a trailing space.
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + in.toString("UTF-8"));
        // The request is logged before the delay, so a test sees it at once while the answer
        // arrives 3 s later.
        if (path.startsWith("/slow")) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still sends the answer.
                Thread.currentThread().interrupt();
            }
        }
        String answer = bodies.get(path);
        byte[] bytes = (answer == null ? "missing" : answer).getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer there is no body; this happens only for a path routed to
        // an empty string. Otherwise a fixed Content-Length is sent. An unrouted path gets 404
        // with the body "missing".
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
