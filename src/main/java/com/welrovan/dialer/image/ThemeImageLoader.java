/*
 * Loads a bitmap from a file path or an http(s) URL and reports it through a DataRequest callback
 * with the (url, bitmap) pair. A cache hit is reported at once, on the caller's thread, before
 * load returns. Otherwise decoding runs on AsyncTask's thread pool, and the result is delivered on
 * the main thread, success or failure. Successful bitmaps are cached there as well.
 */
package com.welrovan.dialer.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.util.Pair;

import com.welrovan.dialer.request.DataRequest;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads theme images from a local path or an http(s) URL in the background, caches them and calls
 * back on the main thread with the (url, bitmap) pair.
 */
public class ThemeImageLoader {
    private static final ThemeImageLoader INSTANCE = new ThemeImageLoader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most 16 bitmaps, counted by entry, not by size; the least recently used entry is
     * dropped first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(16);

    public static ThemeImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(final String url, final DataRequest.Callback<Pair<String, Bitmap>> callback) {
        // A null url skips the cache and ends in onFailure, since decode returns null for it; this
        // also keeps a null key out of cache.put.
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            // Both callbacks get null as their first argument.
            callback.onSuccess(null, new Pair<>(url, cached));
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            cache.put(url, bitmap);
                            callback.onSuccess(null, new Pair<>(url, bitmap));
                        } else {
                            // A failure passes code -1 and the url paired with a null bitmap.
                            callback.onFailure(null, -1, new Pair<String, Bitmap>(url, null));
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        if (url == null) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url);
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
