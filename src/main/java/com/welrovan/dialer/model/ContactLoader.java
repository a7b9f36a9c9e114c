/*
 * Loads one contact in the background from the contacts provider, for the URI passed to setUri;
 * with no URI set the result is null. loadInBackground first reads the contact row for its id,
 * lookup key, name, photo and star. It then reads every Data row of that contact id, keeping phone
 * rows as ContactDataItem entries and copying the structured-name fields. The last Contact
 * delivered is cached, so a restart hands it back at once and reloads only when content changed or
 * nothing is cached.
 */
package com.welrovan.dialer.model;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.welrovan.dialer.model.dataitem.ContactDataItem;

/** Loads one contact by its lookup URI; the result is null when the contact is not found. */
public class ContactLoader extends AsyncTaskLoader<Contact> {
    private Uri contactUri;
    /**
     * Last delivered result, set in deliverResult and handed back by onStartLoading.
     */
    private Contact contact;

    public ContactLoader(Context context) {
        super(context);
    }

    public void setUri(Uri uri) {
        contactUri = uri;
    }

    public Uri getContactUri() {
        return contactUri;
    }

    @Override
    protected void onStartLoading() {
        if (contact != null) {
            deliverResult(contact);
        }
        // Reloads when the content-change flag was set or nothing is cached; takeContentChanged
        // also clears that flag.
        if (takeContentChanged() || contact == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Contact data) {
        contact = data;
        super.deliverResult(data);
    }

    @Override
    public Contact loadInBackground() {
        if (contactUri == null) {
            return null;
        }
        ContentResolver resolver = getContext().getContentResolver();
        // The contact URI is queried directly; the column order here fixes the indices 0 to 4 read
        // below.
        Cursor cursor = resolver.query(contactUri, new String[]{Contacts._ID, Contacts.LOOKUP_KEY,
                Contacts.DISPLAY_NAME, Contacts.PHOTO_URI, Contacts.STARRED}, null, null, null);
        if (cursor == null) {
            return null;
        }
        Contact result = new Contact(contactUri);
        long contactId;
        try {
            // An empty cursor means no such contact; the finally block still closes the cursor
            // before the null is returned.
            if (!cursor.moveToFirst()) {
                return null;
            }
            contactId = cursor.getLong(0);
            result.lookupKey = cursor.getString(1);
            result.displayName = cursor.getString(2);
            result.photoUri = cursor.getString(3);
            result.starred = cursor.getInt(4) != 0;
        } finally {
            cursor.close();
        }
        // Second query: all Data rows of the contact's id with every column, so each row can be
        // copied whole into ContentValues.
        Cursor data = resolver.query(Data.CONTENT_URI, null, Data.CONTACT_ID + " = ?",
                new String[]{String.valueOf(contactId)}, null);
        if (data != null) {
            try {
                while (data.moveToNext()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(data, values);
                    // Written for every row, so it ends as the raw-contact id of the last Data row
                    // the provider returns.
                    result.rawContactId = values.getAsLong(Data.RAW_CONTACT_ID);
                    String mimeType = values.getAsString(Data.MIMETYPE);
                    // Rows of other MIME types are skipped; several name rows would leave the last
                    // one's fields.
                    if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        result.phoneNumbers.add(new ContactDataItem(values));
                    } else if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        result.givenName = values.getAsString(StructuredName.GIVEN_NAME);
                        result.familyName = values.getAsString(StructuredName.FAMILY_NAME);
                        result.prefix = values.getAsString(StructuredName.PREFIX);
                        result.middleName = values.getAsString(StructuredName.MIDDLE_NAME);
                        result.suffix = values.getAsString(StructuredName.SUFFIX);
                        result.phoneticFamilyName = values.getAsString(StructuredName.PHONETIC_FAMILY_NAME);
                        result.phoneticGivenName = values.getAsString(StructuredName.PHONETIC_GIVEN_NAME);
                        result.phoneticMiddleName = values.getAsString(StructuredName.PHONETIC_MIDDLE_NAME);
                    }
                }
            } finally {
                data.close();
            }
        }
        return result;
    }
}
