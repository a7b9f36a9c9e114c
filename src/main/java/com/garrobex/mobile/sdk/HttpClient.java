/*
 * Runs HTTP GET and JSON POST requests on a worker pool and delivers outcomes to a ResultCallback2
 * on the main thread through the given Handler. get and postJson submit a task that opens an
 * HttpURLConnection, writes a UTF-8 body for POST, reads the response text only on status 200, and
 * hands it to a ResponseParser; the parsed value or the failure is then posted back. Failures
 * arrive as NetworkException: status 0 when no response code was obtained, the HTTP code for other
 * responses, and 200 for serialization or parse failures, the latter with the response body
 * attached.
 */
package com.garrobex.mobile.sdk;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@AnyThread
public final class HttpClient {

    @Nullable
    public final String userAgent;
    @NonNull
    private final Handler handler;
    @NonNull
    private final ExecutorService executor = Executors.newFixedThreadPool(10);

    public HttpClient(@NonNull Handler handler) {
        this(handler, null);
    }

    public HttpClient(@NonNull Handler handler, @Nullable String userAgent) {
        // Only a main-looper handler is accepted, so every callback posted through it runs on the
        // main thread, as ResultCallback2 expects.
        if (Looper.getMainLooper() != handler.getLooper()) {
            throw new IllegalArgumentException("Handler must connected to main thread");
        }

        this.handler = handler;
        this.userAgent = userAgent;
    }

    @NonNull
    @WorkerThread
    private String executeRequest(@NonNull String url, @Nullable String body, @NonNull HttpMethod method)
            throws NetworkException {

        // Opens the connection, writes the body when one is given, then reads the response; each
        // failure becomes a NetworkException thrown to the caller.
        HttpURLConnection connection = openConnection(url, method);

        if(body != null) {
            byte[] bytes = toUtf8Bytes(body);
            // Content-Length is the UTF-8 byte count, not the character count: a body of "é" is
            // one character but two bytes.
            connection.setRequestProperty("Content-Length", Integer.toString(bytes.length));

            OutputStream outputStream = null;
            try {
                outputStream = connection.getOutputStream();
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
                bufferedOutputStream.write(bytes);
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                outputStream.close();
            } catch (IOException e) {
                // A failed write is reported with status 0 because no response code exists yet;
                // the finally block still closes the stream.
                throw new NetworkException(0, e);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {

                    }
                }
            }
        }

        return readResponse(connection);
    }

    @NonNull
    @WorkerThread
    private static String readResponse(HttpURLConnection connection) throws NetworkException {
        int responseCode;
        InputStream inputStream = null;

        try {
            // Failing to get any response code also maps to status 0.
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            throw new NetworkException(0, e);
        }

        // Only exactly 200 counts as success; 201 or 204, for example, go to the error branch with
        // that code and no cause.
        if (responseCode == 200) {
            try {
                inputStream = connection.getInputStream();
                char[] buffer = new char[1024];
                StringBuilder sb = new StringBuilder();
                // The reader uses the platform default charset and reads in 1024-character chunks
                // until the end of the stream.
                InputStreamReader in = new InputStreamReader(inputStream);
                int rsz;
                while ((rsz = in.read(buffer)) != -1) {
                    sb.append(buffer, 0, rsz);
                }
                return sb.toString();
            } catch (IOException e) {
                // A failure while reading the body keeps the real status code.
                throw new NetworkException(responseCode, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {

                    }
                }
            }
        } else {
            // Non-200 responses disconnect without reading the body.
            connection.disconnect();
            throw new NetworkException(responseCode, null);
        }
    }

    @NonNull
    @WorkerThread
    private HttpURLConnection openConnection(@NonNull String url, @NonNull HttpMethod method)
            throws NetworkException {

        HttpURLConnection connection;
        try {
            // A malformed URL or a rejected method surfaces as an IOException here and maps to
            // status 0.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.value);
        } catch (IOException e) {
            throw new NetworkException(0, e);
        }

        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        // Read and connect timeouts are 30000 ms each, and caching is off so every call reaches
        // the network.
        connection.setReadTimeout(30000);
        connection.setConnectTimeout(30000);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // Use POST method specific headers
        switch (method) {
            // Only POST enables output and sends the JSON headers; GET adds nothing beyond the
            // common settings.
            case POST:
                connection.setDoOutput(true);
                connection.setRequestProperty("charset", "utf-8");
                connection.setRequestProperty("Content-Type", "application/json");
                break;

        }

        return connection;
    }

    private static void deliverError(@NonNull final ResultCallback2 callback, final NetworkException e) {
        callback.onError(e);
    }

    private static void deliverException(@NonNull final ResultCallback2 callback, final Exception e) {
        // Serialization failures are reported with status 200 and the serializer's exception as
        // cause, even though no request was sent.
        callback.onError(new NetworkException(200, e));
    }

    private static void deliverErrorBody(@NonNull final ResultCallback2 callback, final Exception e, final String body) {
        // Parse failures keep the response text in body, with status 200, so the caller can
        // inspect what failed to parse.
        callback.onError(new NetworkException(e, body));
    }

    private static void deliverResult(@NonNull final ResultCallback2 callback, final Object result) {
        callback.onSuccess(result);
    }

    @WorkerThread
    private <V> void parseAndDeliver(@NonNull final ResponseParser<V> parser, @NonNull ResultCallback2<V> callback, final String body) {
        final V result;
        try {
            result = parser.parse(body);
        } catch (final Exception e) {
            handler.post(() -> deliverErrorBody(callback, e, body));
            return;
        }

        handler.post(() -> deliverResult(callback, result));
    }

    @NonNull
    @WorkerThread
    private static byte[] toUtf8Bytes(@NonNull String body)
            throws NetworkException {

        try {
            return body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new NetworkException(0, e);
        }
    }

    private static void deliverHttpError(@NonNull ResultCallback2 callback, NetworkException e) {
        callback.onError(e);
    }

    /**
     * Runs on a pool thread; a request failure is posted as an error and skips parsing.
     */
    private void runGet(@NonNull String url, @NonNull ResponseParser parser, @NonNull ResultCallback2 callback) {
        final String body;
        try {
            body = executeRequest(url, null, HttpMethod.GET);
        } catch (NetworkException e) {
            handler.post(() -> deliverError(callback, e));
            return;
        }

        parseAndDeliver(parser, callback, body);
    }

    /**
     * The object is serialized before any connection opens, so a serialization failure sends no
     * request.
     */
    private void runPost(@NonNull String url, @NonNull Object object, @NonNull JsonSerializer serializer, @NonNull ResponseParser parser, @NonNull ResultCallback2 callback) {
        final String objectString;
        try {
            objectString = serializer.serialize(object);
        } catch (Exception e) {
            handler.post(() -> deliverException(callback, e));
            return;
        }

        final String responseString;
        try {
            responseString = executeRequest(url, objectString, HttpMethod.POST);
        } catch (NetworkException e) {
            handler.post(() -> deliverHttpError(callback, e));
            return;
        }

        parseAndDeliver(parser, callback, responseString);
    }

    /**
     * Returns at once; the callback runs later on the main thread.
     */
    public final <V> void get(@NonNull String url, @NonNull ResponseParser<V> parser, @NonNull ResultCallback2<V> callback) {
        executor.submit(() -> runGet(url, parser, callback));
    }

    public final <T, V> void postJson(
            @NonNull String url,
            @NonNull T object,
            @NonNull JsonSerializer<T> serializer,
            @NonNull ResponseParser<V> parser,
            @NonNull ResultCallback2<V> callback
    ) {
        executor.submit(() -> runPost(url, object, serializer, parser, callback));
    }

    /**
     * Each constant's value is the method name passed to setRequestMethod.
     */
    enum HttpMethod {
        GET("GET"),
        POST("POST");

        @NonNull
        public final String value;

        HttpMethod(@NonNull String value) {
            this.value = value;
        }
    }
}
