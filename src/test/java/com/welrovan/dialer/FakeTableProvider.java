/*
 * A ContentProvider for Robolectric tests that backs each URI with an in-memory SQLite database. A
 * table named after the first path segment is created on first use, and columns are added lazily
 * from the values written or the projection queried. A trailing numeric segment narrows query,
 * update and delete to that _id. Because created table.column pairs are recorded, each ALTER TABLE
 * runs at most once per column per provider instance. register installs an instance under an
 * authority, and await pumps the main looper for asynchronous work.
 */
package com.welrovan.dialer;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric has no system Contacts or CallLog provider: this one keeps each URI's first path
 * segment as an in-memory table and adds the columns it is given or asked for.
 */
public class FakeTableProvider extends ContentProvider {
    /** The size of each batch applied, in order. */
    public final List<Integer> batchSizes = new ArrayList<>();
    private SQLiteDatabase db;
    /**
     * Keys are "table.column", and "table._id" marks that the table exists; a table's name alone
     * is never stored.
     */
    private final Set<String> columns = new HashSet<>();

    public static FakeTableProvider register(String authority) {
        return Robolectric.setupContentProvider(FakeTableProvider.class, authority);
    }

    /** Runs the main looper until the condition holds, for work that ends on a background thread. */
    public static void await(BooleanSupplier condition) {
        // The five-second deadline ends the loop when the condition never holds, without failing.
        // Callers passing () -> false use it as a fixed wait, and the final idle runs whichever
        // way the loop ended.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    /** Adds the values' columns, INTEGER for numbers and TEXT otherwise, as the real tables type them. */
    private String table(Uri uri, ContentValues values) {
        // Calling table(uri) first guarantees the table exists before columns are added. A Long or
        // Integer value gives INTEGER, while a String, byte array or null gives TEXT.
        String table = table(uri);
        for (String column : values.keySet()) {
            if (columns.add(table + "." + column)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + (values.get(column) instanceof Number ? " INTEGER" : " TEXT"));
            }
        }
        return table;
    }

    /**
     * Columns named by a projection are added with no declared type, which SQLite accepts with
     * values of any kind.
     */
    private String table(Uri uri, String... columns) {
        String table = uri.getPathSegments().get(0);
        if (this.columns.add(table + "._id")) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        }
        for (String column : columns) {
            if (this.columns.add(table + "." + column)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
            }
        }
        return table;
    }

    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        // Only a path of more than one segment ending in digits names a row: for calls/7 with
        // selection "type = 1" the clause becomes (type = 1) AND _id = 7.
        if (uri.getPathSegments().size() > 1 && last.matches("\\d+")) {
            return selection == null ? "_id = " + last : "(" + selection + ") AND _id = " + last;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A null projection adds no columns and selects every column the table has gained so far.
        return db.query(table(uri, projection == null ? new String[0] : projection), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri, values), null, values);
        // The new row id is appended to the given URI, so inserting into calls as row 3 returns
        // calls/3.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri, values), values, where(uri, selection), args);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The size is recorded before the base class applies the operations, which go through this
        // provider's insert, update and delete.
        batchSizes.add(operations.size());
        return super.applyBatch(operations);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
