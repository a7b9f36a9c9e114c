/*
 * A ContentProvider that stands in for both the contacts and call-log authorities, with each
 * registered instance holding its own in-memory SQLite database. onCreate builds the same fixed
 * schema in every instance. setUp must run before contact, call or count, since those reach the
 * databases through the static references it assigns. Requests map the first path segment to a
 * table, with data read through the data_view join so rows carry the contact's display_name and
 * lookup. A trailing numeric segment becomes an _id filter, and inserting a raw contact also
 * creates its contact.
 */
package com.welrovan.dialer.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.welrovan.dialer.FakeTableProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric has no Contacts or CallLog provider: this one serves both from an in-memory
 * database (contacts, raw_contacts, data, calls) with the paths the dialer uses. Tests fill rows
 * with contact() and call().
 */
public class DialerFixture extends ContentProvider {
    /**
     * Assigned by setUp; the two instances are separate providers, so contact rows live only in
     * contacts.db and call rows only in calls.db.
     */
    private static DialerFixture contacts;
    private static DialerFixture calls;
    private SQLiteDatabase db;

    /** Registers both providers and grants the contacts, call-log and phone permissions. */
    public static void setUp() {
        contacts = Robolectric.setupContentProvider(DialerFixture.class, ContactsContract.AUTHORITY);
        calls = Robolectric.setupContentProvider(DialerFixture.class, CallLog.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE);
    }

    /** A contact with one raw contact and one mobile number; returns the contact id (= raw id). */
    public static long contact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("lookup", "key-" + name);
        // has_phone_number is 0 for a null number, and in that case no data row is written.
        values.put("has_phone_number", number == null ? 0 : 1);
        long id = contacts.db.insert("contacts", null, values);
        values.clear();
        // The id is known only after the insert, so name_raw_contact_id is set by a second update.
        // The raw contact below gets the same _id, so the contact points at its own raw contact.
        values.put("name_raw_contact_id", id);
        contacts.db.update("contacts", values, "_id = " + id, null);
        values.clear();
        values.put("_id", id);
        values.put("contact_id", id);
        values.put("lookup", "key-" + name);
        // Writing straight to db bypasses insert(), so no second contact row is made, and the
        // lookup stays key- plus the name rather than key plus the id.
        contacts.db.insert("raw_contacts", null, values);
        if (number != null) {
            values.clear();
            values.put("contact_id", id);
            values.put("raw_contact_id", id);
            // The platform phone MIME type is the one the phones filter in query matches, and
            // data2 holds TYPE_MOBILE.
            values.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put("data1", number);
            values.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            contacts.db.insert("data", null, values);
        }
        return id;
    }

    /** Starts the screen and lets its loaders and background work finish. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The condition never holds, so this pumps the main looper for await's full five-second
        // deadline on every start.
        FakeTableProvider.await(() -> false);
        return activity;
    }

    public static long call(String number, int type, long date, long duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        // Returns the new row's _id; every column other than number, type, date and duration stays
        // null.
        return calls.db.insert("calls", null, values);
    }

    public static int count(String table, String where, String... args) {
        // Any table name other than calls is counted in the contacts database.
        DialerFixture provider = table.equals("calls") ? calls : contacts;
        // The where text is appended verbatim and args bind its placeholders. For example,
        // count("calls", "number = ?", "555-0100") runs SELECT COUNT(*) FROM calls WHERE number =
        // ? with that number bound.
        Cursor cursor = provider.db.rawQuery("SELECT COUNT(*) FROM " + table
                + (where == null ? "" : " WHERE " + where), args);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Both instances create every table, but contact() writes only to contacts.db and call()
        // only to calls.db, so the other copies stay empty.
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, lookup TEXT,"
                + " photo_uri TEXT, photo_id INTEGER, starred INTEGER DEFAULT 0, has_phone_number INTEGER,"
                + " name_raw_contact_id INTEGER)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, lookup TEXT,"
                + " account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT,"
                + " data7 TEXT, data8 TEXT, data9 TEXT, data15 BLOB, is_primary INTEGER)");
        // The view joins each data row to its contact by contact_id. The LEFT JOIN keeps data rows
        // that have no matching contact, with null name and lookup.
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, contacts.display_name, contacts.lookup FROM data"
                + " LEFT JOIN contacts ON contacts._id = data.contact_id");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                + " duration INTEGER, type INTEGER, countryiso TEXT, name TEXT, numberlabel TEXT, numbertype INTEGER,"
                + " normalized_number TEXT, photo_uri TEXT, lookup_uri TEXT, data_usage INTEGER)");
        db.execSQL("CREATE TABLE photo_dimensions (display_max_dim INTEGER)");
        return true;
    }

    /** The table of a path, and the row id it names, if any. */
    private static String[] target(Uri uri) {
        List<String> path = uri.getPathSegments();
        String last = uri.getLastPathSegment();
        // A single-segment path never names a row even if it is numeric; data/12 gives {data_view,
        // 12} and contacts gives {contacts, null}.
        String id = path.size() > 1 && last.matches("\\d+") ? last : null;
        String table = path.get(0);
        if (table.equals("data")) {
            table = "data_view";
        }
        return new String[]{table, id};
    }

    private static String where(String column, String id, String selection) {
        // With no id the selection passes through unchanged, possibly null. Otherwise the caller's
        // selection is kept in parentheses so an OR inside it cannot widen the match.
        if (id == null) {
            return selection;
        }
        return selection == null ? column + " = " + id : "(" + selection + ") AND " + column + " = " + id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] target = target(uri);
        // The last path segment is the number, matched exactly against data1. The contact id comes
        // back as _id, and the projection, selection and sort order are ignored.
        if (target[0].equals("phone_lookup")) {
            return db.rawQuery("SELECT contact_id AS _id, display_name, NULL AS photo_uri FROM data_view"
                    + " WHERE data1 = ?", new String[]{uri.getLastPathSegment()});
        }
        // Any path containing a phones segment is narrowed to phone rows by MIME type, ANDed with
        // the caller's selection.
        if (uri.getPathSegments().contains("phones")) {
            selection = selection == null ? "mimetype = 'vnd.android.cursor.item/phone_v2'"
                    : "(" + selection + ") AND mimetype = 'vnd.android.cursor.item/phone_v2'";
        }
        // A sort order containing LIMIT is dropped whole, ordering included, so such queries come
        // back unsorted and unlimited.
        String order = sortOrder != null && sortOrder.contains("LIMIT") ? null : sortOrder;
        return db.query(target[0], projection, where("_id", target[1], selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = target(uri)[0];
        // A view cannot take inserts, so writes aimed at data go to the data table. contact_id is
        // copied from raw_contact_id because contacts and raw contacts share ids here; a missing
        // raw_contact_id leaves it null.
        if (table.equals("data_view")) {
            table = "data";
            values.put("contact_id", values.getAsLong("raw_contact_id"));
            // A structured-name row also renames the contact whose id equals raw_contact_id,
            // keeping contacts.display_name in step with it.
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
                db.execSQL("UPDATE contacts SET display_name = ? WHERE _id = ?",
                        new Object[]{values.getAsString("data1"), values.getAsLong("raw_contact_id")});
            }
        }
        long id = db.insert(table, null, values);
        if (table.equals("raw_contacts")) {
            // A new raw contact makes its own contact, under the same id.
            db.execSQL("INSERT INTO contacts (_id, lookup, name_raw_contact_id) VALUES (?, ?, ?)", new Object[]{id, "key" + id, id});
            // The lookup key becomes key plus the id, such as key7, unlike the key- plus name form
            // that contact() writes.
            db.execSQL("UPDATE raw_contacts SET contact_id = ?, lookup = ? WHERE _id = ?", new Object[]{id, "key" + id, id});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] target = target(uri);
        // As with inserts, deletes and updates on the data path go to the data table rather than
        // the view.
        return db.delete(target[0].equals("data_view") ? "data" : target[0], where("_id", target[1], selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] target = target(uri);
        return db.update(target[0].equals("data_view") ? "data" : target[0], values,
                where("_id", target[1], selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
