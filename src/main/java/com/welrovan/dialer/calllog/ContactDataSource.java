/*
 * Memoizes PhoneLookup queries per number in a HashMap, so each number reaches the contacts
 * provider once until clearCache. Misses are cached as well, as an AdListener2 with contactId 0
 * and a null name and photo. It keeps the application context of the context it is given;
 * countryIso is only stored and returned.
 */
package com.welrovan.dialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import java.util.HashMap;

/** Looks up the contact of a call-log number, and keeps the answers until cleared. */
public class ContactDataSource {
    private final Context context;
    private final String countryIso;
    private final HashMap<String, AdListener2> cache = new HashMap<>();

    public ContactDataSource(Context context, String countryIso) {
        this.context = context.getApplicationContext();
        this.countryIso = countryIso;
    }

    public AdListener2 lookup(String number) {
        AdListener2 info = cache.get(number);
        // Any cached answer, found or not, returns without a query.
        if (info != null) {
            return info;
        }
        info = new AdListener2();
        info.phoneNumber = number;
        // An empty or null number skips the query but is still cached as a miss.
        if (!TextUtils.isEmpty(number)) {
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI}, null, null, null);
            if (cursor != null) {
                try {
                    // When several contacts share the number, only the first row is used.
                    if (cursor.moveToFirst()) {
                        info.contactId = cursor.getLong(0);
                        info.name = cursor.getString(1);
                        String photo = cursor.getString(2);
                        info.photoUri = TextUtils.isEmpty(photo) ? null : Uri.parse(photo);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        cache.put(number, info);
        return info;
    }

    public String getCountryIso() {
        return countryIso;
    }

    /** Drops the answers, so contacts changed meanwhile are looked up again. */
    public void clearCache() {
        cache.clear();
    }
}
