/*
 * Downloads one VAST document on a shared thread pool and parses it, then reports either the
 * parsed ad or the error along with the elapsed time.
 */
package com.garrobex.mobile.sdk;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The shared executor has an unbounded queue, so at most 10 downloads run at once and the rest
 * wait.
 */
public final class AdLoader2 {

    // Thread pool executor for download tasks
    @NonNull
    private static Executor executor = new ThreadPoolExecutor(10, 20, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Receives the outcome of fetchAd, with milliseconds measured from when the fetch was set up.
     */
    public interface Callback {
        void onSuccess(@NonNull VastAd ad, long loadTimeMillis);

        void onError(@NonNull Exception error, long loadTimeMillis);
    }

    /**
     * Starts the download at once and returns its task so the caller can cancel it; userAgent is
     * passed on to the download task.
     */
    public static AsyncTask<String, Void, byte[]> fetchAd(@Nullable String url, @Nullable String userAgent, @NonNull final Callback callback) {

        final Downloader.DownloadTask downloadTask = new Downloader.DownloadTask(new Downloader.DownloadCallback() {

            // Captured when the callback is built, before execution, so the times include
            // queueing, network and parsing.
            final long startTime = System.currentTimeMillis();

            @Override
            public void onError(@NonNull Exception error) {
                callback.onError(error, System.currentTimeMillis() - startTime);
            }

            @Override
            public void onSuccess(@NonNull byte[] data) {
                try {
                    final VastAd ad = VastParser.parseVast(new String(data));
                    // A parse that yields no ad is turned into an error, so onSuccess never gets
                    // null.
                    if (ad == null) {
                        throw new PlayerException();
                    }
                    callback.onSuccess(ad, System.currentTimeMillis() - startTime);
                } catch (PlayerException | XmlPullParserException | IOException e) {
                    callback.onError(e, System.currentTimeMillis() - startTime);
                }
            }
        }, userAgent, 500, 500);

        downloadTask.executeOnExecutor(executor, url);

        return downloadTask;
    }
}
