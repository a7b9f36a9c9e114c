/*
 * Fetches a URL's body off the main thread. An AsyncTask runs HttpDownloader in doInBackground,
 * then onPostExecute passes the bytes or the captured IOException to the callback; AsyncTask runs
 * onPostExecute on the main thread. The error field carries the failure from the background step
 * to onPostExecute, which runs only after doInBackground has returned.
 */
package com.garrobex.mobile.sdk;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

public final class Downloader {

    public interface DownloadCallback {

        void onSuccess(@NonNull byte[] data);

        void onError(@NonNull Exception exception);

    }

    public static final class DownloadTask extends AsyncTask<String, Void, byte[]> {

        @NonNull
        private HttpDownloader fetcher;
        @Nullable
        private String userAgent;
        @NonNull
        private DownloadCallback callback;
        @Nullable
        private Exception error = null;

        /**
         * Defaults to 15000 ms to connect and 10000 ms to read; HttpDownloader passes these values
         * to HttpURLConnection.
         */
        public DownloadTask(@NonNull DownloadCallback callback, @Nullable String userAgent) {
            this(callback, userAgent, 15000, 10000);
        }

        public DownloadTask(@NonNull DownloadCallback callback, @Nullable String userAgent, int connectTimeout, int readTimeout) {
            this(callback, userAgent, new HttpDownloader(connectTimeout, readTimeout));
        }

        private DownloadTask(@NonNull DownloadCallback callback, @Nullable String userAgent, @NonNull HttpDownloader fetcher) {
            this.callback = callback;
            this.fetcher = fetcher;
            this.userAgent = userAgent;
        }

        @Nullable
        private byte[] fetchBytes(String... urls) {
            byte[] bytes = null;
            try {
                // Only the first URL is fetched; any further arguments are ignored.
                bytes = fetcher.download(urls[0], userAgent);
            } catch (IOException e) {
                error = e;
            }
            return bytes;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @Nullable
        protected final byte[] doInBackground(String... urls) {
            return fetchBytes(urls);
        }

        @Override
        protected final void onPostExecute(@Nullable byte[] bytes) {
            // Success is judged by the absence of a captured exception; on that path download
            // returned normally, so bytes holds the full body.
            if (error == null) {
                callback.onSuccess(bytes);
            } else {
                callback.onError(error);
            }
        }
    }
}
