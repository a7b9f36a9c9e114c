/*
 * Looks a number up in the call-log provider named by CallLogUtils and reports to a listener
 * whether a matching row exists, with its id. The query runs synchronously on the caller's thread,
 * and the listener is called before the method returns.
 */
package com.welrovan.dialer.model;

import android.content.ContentResolver;
import android.database.Cursor;

import com.welrovan.dialer.contacts.CallLogUtils;

/**
 * Answers whether a number is blocked, and under which row id, from the filtered-numbers provider.
 */
public class FilteredNumberModel {
    private final ContentResolver resolver;

    public interface BlockStatusListener {
        void onStatusChanged(boolean blocked, long blockId);
    }

    public FilteredNumberModel(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public void addFilteredNumber(String number, String countryIso, BlockStatusListener listener) {
        // -1 stands for no match and is passed on as the id, together with false.
        long blockId = -1;
        Cursor cursor = null;
        try {
            // Matches the number, normalized with the country ISO, against the normalized-number
            // column, only in rows whose type column is 1; the first row's id is taken.
            cursor = resolver.query(CallLogUtils.buildCallLogUri(null), new String[]{CallLogUtils.getIdColumn()},
                    CallLogUtils.getNormalizedNumberColumn() + " = ? AND " + CallLogUtils.getTypeColumn() + " = 1",
                    new String[]{CallLogUtils.normalizeNumber(number, countryIso)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                blockId = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // With a null listener the lookup has no visible result.
        if (listener != null) {
            listener.onStatusChanged(blockId != -1, blockId);
        }
    }
}
