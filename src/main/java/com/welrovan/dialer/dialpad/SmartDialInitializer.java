/*
 * Fills smartdial_table in the ContactsDatabase file from the phone rows of the system contacts
 * provider, on a background thread. Each phone row becomes one index row holding its ids, lookup
 * key, name and number. It also holds two derived match keys: the name in keypad digits and the
 * number without separators.
 */
package com.welrovan.dialer.dialpad;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.welrovan.dialer.database.ContactsDatabase;

import java.util.Locale;

/**
 * Builds the smart-dial index in ContactsDatabase: one row per phone number with the contact's
 * name spelled in dialpad digits (t9_name), so typed digits match names and numbers.
 */
public class SmartDialInitializer {
    public static final String TABLE = "smartdial_table";

    /** Rebuilds the index in the background; without the contacts permission it stays empty. */
    public static void init(final Context context) {
        // The application context is kept so the background task holds no activity.
        final Context appContext = context.getApplicationContext();
        UiThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                build(appContext);
            }
        });
    }

    static void build(Context context) {
        SQLiteDatabase db = ContactsDatabase.getInstance(context).getWritableDatabase();
        // ContactsDatabase.onCreate does not make this table, so each build creates it if needed.
        // This happens before the permission check, so the table exists even when no contacts are
        // read.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (contact_id INTEGER, raw_contact_id INTEGER, "
                + "lookup TEXT, display_name TEXT, data1 TEXT, t9_name TEXT, number_digits TEXT)");
        // Without permission the method returns before clearing, leaving any rows already in the
        // table.
        if (!ActionDispatcher.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            return;
        }
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.CONTACT_ID,
                Phone.RAW_CONTACT_ID, Phone.LOOKUP_KEY, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return;
        }
        // Clearing and refilling share one transaction: if anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the old rows remain.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                // Column indexes follow the projection order: contact id, raw contact id, lookup
                // key, name, number.
                values.put("contact_id", cursor.getLong(0));
                values.put("raw_contact_id", cursor.getLong(1));
                values.put("lookup", cursor.getString(2));
                String name = cursor.getString(3) == null ? "" : cursor.getString(3);
                String number = cursor.getString(4);
                values.put("display_name", name);
                values.put("data1", number);
                // Spaces are removed and letters uppercased with Locale.US before mapping, so "Ann
                // Lee" becomes "266533" whatever the device locale.
                values.put("t9_name", PhoneNumberUtils.convertKeypadLettersToDigits(
                        name.replace(" ", "").toUpperCase(Locale.US)));
                // A missing number is stored as an empty string, and "(555) 123-4567" becomes
                // "5551234567".
                values.put("number_digits", number == null ? "" : PhoneNumberUtils.stripSeparators(number));
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
        }
    }
}
