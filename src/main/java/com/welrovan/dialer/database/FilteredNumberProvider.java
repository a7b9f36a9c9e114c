/*
 * Exposes the blocked-number table of ContactsDatabase through the ContentProvider calls. Each
 * call fetches the database helper afresh and turns a URI that carries an id into an _id condition
 * via where(). It then runs the SQLite operation and notifies observers of the passed URI. Cursors
 * returned by query register that same URI, so they are refreshed after inserts, deletes and
 * updates.
 */
package com.welrovan.dialer.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves filtered_numbers_table of {@link ContactsDatabase} at
 * {@link FilteredNumberContract.FilteredNumberTable#CONTENT_URI}; a trailing id selects one row.
 */
public class FilteredNumberProvider extends ContentProvider {
    private static final String TABLE = "filtered_numbers_table";

    @Override
    public boolean onCreate() {
        return true;
    }

    private ContactsDatabase database() {
        return DatabaseHelperProvider.getDatabase(getContext());
    }

    /**
     * A URI ending in the table name keeps the caller's selection as it is; any other last segment
     * is parsed as a row id, and ContentUris.parseId throws if it is not a number. For example
     * .../42 with selection "type = 1" becomes "(type = 1) AND _id = 42"; the parentheses keep an
     * OR in the selection from escaping the id test.
     */
    private static String where(Uri uri, String selection) {
        if (!TABLE.equals(uri.getLastPathSegment())) {
            String byId = "_id = " + ContentUris.parseId(uri);
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = database().getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row always goes into the table, whatever id the URI carries; SQLiteDatabase.insert
        // returns -1 on failure, which yields null and sends no notification.
        long id = database().getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI is built from CONTENT_URI, not from the URI passed in.
        return ContentUris.withAppendedId(FilteredNumberContract.FilteredNumberTable.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database().getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database().getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
