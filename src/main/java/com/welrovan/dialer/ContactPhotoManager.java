package com.welrovan.dialer;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.LruCache;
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
    private final LruCache<Long, Bitmap> cache = new LruCache<>(64);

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
        view.setTag(R.id.quick_contact_photo, contactId);
        Bitmap cached = cache.get(contactId);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        listener.applyDefaultImage(view);
        if (contactId <= 0) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId))) {
                    if (in != null) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception ignored) {
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && Long.valueOf(contactId).equals(view.getTag(R.id.quick_contact_photo))) {
                            cache.put(contactId, result);
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /** Shows the default contact image until, or instead of, the photo. */
    public static class DefaultPhotoLoadListener {
        public void applyDefaultImage(ImageView view) {
            view.setImageResource(R.drawable.dialer_ic_default_contact);
        }
    }
}
