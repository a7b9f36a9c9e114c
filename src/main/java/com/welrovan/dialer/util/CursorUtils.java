/*
 * Reads cursor columns with fallbacks: null for strings and blobs, and zero for int and long. The
 * fallback is used when the cursor is null or the index lies outside the cursor's columns.
 */
package com.welrovan.dialer.util;

import android.database.Cursor;

public class CursorUtils {


    public static String getStringOrNull(Cursor cursor, int index) {
        if (isInvalidColumn(cursor, index)) {
            return null;
        } else {
            return cursor.getString(index);
        }
    }


    public static int getIntOrZero(Cursor cursor, int index) {
        if (isInvalidColumn(cursor, index)) {
            return 0;
        } else {
            return cursor.getInt(index);
        }
    }

    public static long getLongOrZero(Cursor cursor, int index) {
        if (isInvalidColumn(cursor, index)) {
            return 0;
        } else {
            return cursor.getLong(index);
        }
    }

    /**
     * An index of -1, which Cursor.getColumnIndex returns for an absent column, counts as invalid,
     * so getIntOrZero(cursor, -1) returns 0 instead of throwing.
     */
    private static boolean isInvalidColumn(Cursor cursor, int index) {
        return cursor == null || cursor.getColumnCount() <= index || index < 0;
    }

    public static byte[] getBlobOrNull(Cursor cursor, int index) {
        if (isInvalidColumn(cursor, index)) {
            return null;
        } else {
            return cursor.getBlob(index);
        }
    }
}
