package com.welrovan.dialer;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Loads contact thumbnails into image views in the background, cached by contact id; a contact
 * without a photo gets the listener's default image.
 */
public class ContactPhotoManager {
    private static ContactPhotoManager instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<Object, Bitmap> cache = new LruCache<>(64);

    public static synchronized ContactPhotoManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactPhotoManager(context.getApplicationContext());
        }
        return instance;
    }

    private ContactPhotoManager(Context context) {
        this.context = context;
    }

    public void loadPhoto(final ImageView view, final long contactId, boolean darkTheme, boolean isCircular,
                          final DefaultPhotoLoadListener listener) {
        load(view, contactId, contactId <= 0 ? null
                : ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), listener);
    }

    /** Loads the photo at photoUri; sizePx -1 keeps its own size. */
    public void loadPhoto(final ImageView view, final Uri photoUri, int sizePx, boolean darkTheme, boolean isCircular,
                          final DefaultPhotoLoadListener listener) {
        load(view, photoUri, photoUri, listener);
    }

    /** Shows the cached photo, or the default image and then the photo read in the background. */
    private void load(final ImageView view, final Object key, final Uri source, DefaultPhotoLoadListener listener) {
        view.setTag(R.id.quick_contact_photo, key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        (listener == null ? new DefaultPhotoLoadListener() : listener).applyDefaultImage(view);
        if (source == null) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = key instanceof Long
                        ? ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), source)
                        : context.getContentResolver().openInputStream(source)) {
                    if (in != null) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception ignored) {
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && key.equals(view.getTag(R.id.quick_contact_photo))) {
                            cache.put(key, result);
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    public void clearCache() {
        cache.evictAll();
    }

    /** Drops the pending loads of the views under root: their answers are not shown. */
    public void cancel(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                cancel(group.getChildAt(i));
            }
        }
        root.setTag(R.id.quick_contact_photo, null);
    }

    /** Shows the default contact image until, or instead of, the photo. */
    public static class DefaultPhotoLoadListener {
        public DefaultPhotoLoadListener() {
        }

        /** For a contact known by name or number; the default image stands for all of them. */
        public DefaultPhotoLoadListener(String name, String identifier, int contactType, boolean isCircular) {
        }

        public void applyDefaultImage(ImageView view) {
            view.setImageResource(R.drawable.dialer_ic_default_contact);
        }
    }
}
