/*
 * Process-wide cache of call-log rows for the clean screen. getCallLogs reads every call, newest
 * first, with CallLogQueryHandler.PROJECTION, but only while the list is empty. It returns the
 * same mutable list until release clears it.
 */
package com.welrovan.dialer.calllog;

import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.welrovan.dialer.app.AppContextHolder;
import com.welrovan.dialer.loader.model.CallLogItem;

import java.util.ArrayList;
import java.util.List;

/** The calls the call-log clean screen lists; read from the call log when none are held. */
public class CallLogManager {
    private static final CallLogManager INSTANCE = new CallLogManager();

    private final List<CallLogItem> callLogs = new ArrayList<>();

    public static CallLogManager getInstance() {
        return INSTANCE;
    }

    public List<CallLogItem> getCallLogs() {
        // If the call log itself is empty, the list stays empty, so every call queries again.
        if (callLogs.isEmpty()) {
            Cursor cursor = AppContextHolder.getInstance().getContext().getContentResolver().query(Calls.CONTENT_URI,
                    CallLogQueryHandler.PROJECTION, null, null, Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        CallLogItem item = new CallLogItem();
                        // These indexes follow CallLogQueryHandler.PROJECTION: 1 normalized
                        // number, 2 number, 3 date, 5 type, 7 cached name, 8 label, 9 photo URI.
                        // Reordering that array breaks these reads.
                        item.normalizedNumber = cursor.getString(1);
                        item.number = cursor.getString(2);
                        item.date = cursor.getLong(3);
                        item.callType = cursor.getInt(5);
                        // Missed and rejected calls count as unanswered; every other type,
                        // including voicemail and blocked, counts as answered.
                        item.answered = item.callType != Calls.MISSED_TYPE && item.callType != Calls.REJECTED_TYPE;
                        item.name = cursor.getString(7);
                        item.numberLabel = cursor.getString(8);
                        item.photoUri = cursor.getString(9);
                        callLogs.add(item);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return callLogs;
    }

    /** Forgets the calls, so the next clean screen reads them again. */
    public void release() {
        callLogs.clear();
    }
}
