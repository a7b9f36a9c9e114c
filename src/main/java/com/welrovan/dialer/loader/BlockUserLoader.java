/*
 * Builds the list of blocked entries on a background thread from the filtered-number provider,
 * newest dial time first. Each row shows its number unless it is a blocked contact (source 1), in
 * which case a second query reads that contact's display name by its id. The loader keeps no
 * cached result, so each start runs the query again.
 */
package com.welrovan.dialer.loader;

import android.content.AsyncTaskLoader;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

import com.welrovan.dialer.contacts.CallLogUtils;
import com.welrovan.dialer.database.FilteredNumberContract;
import com.welrovan.dialer.loader.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocked entries: blocked numbers (source 0) show the number, blocked contacts (source 1)
 * their name.
 */
public class BlockUserLoader extends AsyncTaskLoader<List<ContactItem>> {

    public BlockUserLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<ContactItem> loadInBackground() {
        List<ContactItem> items = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(FilteredNumberContract.FilteredNumberTable.CONTENT_URI,
                new String[]{CallLogUtils.getNumberColumn(), CallLogUtils.getSourceColumn(),
                        CallLogUtils.getContactUserIdColumn()}, null, null, CallLogUtils.getItemDialTimeColumn() + " DESC");
        // With no cursor from the provider, the list is just empty.
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                ContactItem item = new ContactItem();
                item.number = cursor.getString(0);
                // The number is the fallback name, kept when the row is not a contact or the
                // contact has no name.
                item.displayName = item.number;
                if (cursor.getInt(1) == 1) {
                    // A source-1 row with contact id 7 gets the display name of contact 7; if that
                    // contact is missing, the number stays.
                    item.contactId = cursor.getInt(2);
                    String name = contactName(item.contactId);
                    if (name != null) {
                        item.displayName = name;
                    }
                }
                items.add(item);
            }
        } finally {
            // Closing in finally releases the cursor even if reading throws.
            cursor.close();
        }
        return items;
    }

    private String contactName(long contactId) {
        Cursor cursor = getContext().getContentResolver().query(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId),
                new String[]{Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // This returns null when the contact is gone, which leaves the number shown.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
