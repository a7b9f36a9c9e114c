/*
 * Reads every contact once, ordered by display name, and files each into the clean categories it
 * fits, returned in the fixed order: without number, without name, all. A contact can sit in
 * several categories: one with no name and no number appears in all three, and every contact
 * appears in the last. The categories are built before the query, so a null cursor still yields
 * three empty categories. Each start reloads.
 */
package com.welrovan.dialer.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.model.CleanCategoryItem;
import com.welrovan.dialer.loader.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

/** Sorts the contacts into the clean categories: 1 without a number, 2 without a name, 4 all. */
public class ContactCleanLoader extends AsyncTaskLoader<List<CleanCategoryItem>> {

    public ContactCleanLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<CleanCategoryItem> loadInBackground() {
        CleanCategoryItem noPhone = category(R.string.dialer_clean_no_phone, 1);
        CleanCategoryItem noName = category(R.string.dialer_clean_no_name, 2);
        CleanCategoryItem all = category(R.string.dialer_clean_all_contacts, 4);
        Cursor cursor = getContext().getContentResolver().query(Contacts.CONTENT_URI, new String[]{Contacts._ID,
                Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID, Contacts.HAS_PHONE_NUMBER},
                null, null, Contacts.DISPLAY_NAME);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ContactItem item = new ContactItem();
                    item.contactId = cursor.getInt(0);
                    item.lookupKey = cursor.getString(1);
                    item.displayName = cursor.getString(2);
                    item.photoId = cursor.getInt(3);
                    // HAS_PHONE_NUMBER is 0 when the contact has no phone row.
                    if (cursor.getInt(4) == 0) {
                        noPhone.getContacts().add(item);
                    }
                    // Both a null and an empty display name count as nameless.
                    if (TextUtils.isEmpty(item.displayName)) {
                        noName.getContacts().add(item);
                    }
                    // The same ContactItem object is shared between categories, so a change made
                    // through one category shows in the others.
                    all.getContacts().add(item);
                }
            } finally {
                cursor.close();
            }
        }
        List<CleanCategoryItem> result = new ArrayList<>();
        result.add(noPhone);
        result.add(noName);
        result.add(all);
        return result;
    }

    private CleanCategoryItem category(int title, int type) {
        CleanCategoryItem item = new CleanCategoryItem();
        // The title is resolved from the string resource now, in the loader's context.
        item.title = getContext().getString(title);
        item.type = type;
        return item;
    }
}
