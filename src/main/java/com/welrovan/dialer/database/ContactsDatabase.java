package com.welrovan.dialer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The dialer's own database: blocked numbers (filtered_numbers_table, served by
 * {@link FilteredNumberProvider}) and the call-log rows of blocked calls (filtered_calllog_table).
 */
public class ContactsDatabase extends SQLiteOpenHelper {
    private static ContactsDatabase instance;
    private volatile boolean contactsPermission;
    private final Context appContext;

    /** One helper per application context. */
    public static synchronized ContactsDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new ContactsDatabase(appContext);
        }
        return instance;
    }

    private ContactsDatabase(Context context) {
        super(context, "dialer_contacts.db", null, 1);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE filtered_numbers_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, source INTEGER, "
                + "number TEXT, country_iso TEXT, normalized_number TEXT, item_dial_time INTEGER, contact_user_id INTEGER)");
        db.execSQL("CREATE TABLE filtered_calllog_table (calllog_id INTEGER, filtered_number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Remembers whether the contacts may be read; the smart-dial index is built only then. */
    public void updateContactsPermission(boolean granted) {
        contactsPermission = granted;
    }

    public boolean hasContactsPermission() {
        return contactsPermission;
    }

    /** Drops the blocked-number rows stored for this contact. */
    public void removeContact(long contactId) {
        getWritableDatabase().delete("filtered_numbers_table", "contact_user_id = ? AND source = 1",
                new String[]{String.valueOf(contactId)});
    }
}
