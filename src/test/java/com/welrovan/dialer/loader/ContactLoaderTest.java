/*
 * Checks that ContactLoader splits its result into starred contacts first and the rest second,
 * without listing a starred contact twice. Three contacts go into a fake contacts table, one of
 * them starred, and the loader is run synchronously on the test thread.
 */
package com.welrovan.dialer.loader;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.welrovan.dialer.FakeTableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactLoaderTest {

    /**
     * Inserts one contact with the given name and STARRED flag, where 1 means starred.
     */
    private static void addContact(String name, int starred) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.Contacts.STARRED, starred);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    @Test
    public void starredContactsComeFirstAndOnlyOnce() {
        FakeTableProvider.register(ContactsContract.AUTHORITY);
        addContact("Ann", 0);
        addContact("Bob", 1);
        addContact("Cid", 0);
        // loadInBackground is called directly below, so no LoaderManager or background thread is
        // involved.
        ContactLoader loader = new ContactLoader(RuntimeEnvironment.getApplication());
        loader.setUri(ContactsContract.Contacts.CONTENT_URI);
        loader.setProjection(new String[]{ContactsContract.Contacts.DISPLAY_NAME});

        Cursor cursor = loader.loadInBackground();
        // The cursor is a ContactMergeCursor whose first part holds only Bob, the single starred
        // contact.
        assertEquals(1, ((ContactMergeCursor) cursor).getFirstCount());
        // The total is 3, not 4, so Bob does not appear again in the second part.
        assertEquals(3, cursor.getCount());
        cursor.moveToFirst();
        // Bob comes first even though he was inserted second.
        assertEquals("Bob", cursor.getString(0));
        cursor.close();
    }
}
