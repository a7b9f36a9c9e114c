/*
 * Builds call-log selections and starts them through the async query base class, which answers in
 * onNonNullQueryComplete. Both queries use PROJECTION, and CallLogManager reads its column order
 * by index. The callback decides who owns the cursor: returning true keeps it, while anything else
 * closes it here.
 */
package com.welrovan.dialer.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.welrovan.dialer.database.NoNullCursorAsyncQueryHandler;

import java.util.ArrayList;

/**
 * Queries the call log in the background, newest first, and hands the cursor to its callback.
 * Column 0 is the call id, column 1 the normalized number.
 */
public class CallLogQueryHandler extends NoNullCursorAsyncQueryHandler {
    public static final String[] PROJECTION = {CallLog.Calls._ID, CallLog.Calls.CACHED_NORMALIZED_NUMBER,
            CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE,
            CallLog.Calls.COUNTRY_ISO, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_LABEL,
            CallLog.Calls.CACHED_PHOTO_URI};

    private final CallLogQueryCallback callback;
    /**
     * Row cap added to the sort order; the three-argument constructor passes -1, which means no
     * cap.
     */
    private final int limit;

    public interface CallLogQueryCallback {
        boolean onQueryComplete(Cursor cursor);
    }

    public interface Listener extends CallLogQueryCallback {
    }

    public CallLogQueryHandler(Context context, ContentResolver resolver, CallLogQueryCallback callback) {
        this(context, resolver, callback, -1);
    }

    public CallLogQueryHandler(Context context, ContentResolver resolver, CallLogQueryCallback callback, int limit) {
        super(resolver);
        this.callback = callback;
        this.limit = limit;
    }

    /**
     * Fetches calls of the given type (-1 for all) newer than the given time (0 for all).
     */
    public void fetchCallLog(int callType, long newerThan) {
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        // Each filter adds a clause and its bound argument. For callType 3 and newerThan 1000 the
        // selection is "type = ? AND date > ?" with arguments "3" and "1000"; for -1 and 0 the
        // selection is null.
        if (callType > -1) {
            where.append(CallLog.Calls.TYPE).append(" = ?");
            args.add(String.valueOf(callType));
        }
        if (newerThan > 0) {
            where.append(where.length() > 0 ? " AND " : "").append(CallLog.Calls.DATE).append(" > ?");
            args.add(String.valueOf(newerThan));
        }
        // The limit rides on the sort order: with a limit of 50 it reads "date DESC LIMIT 50".
        String order = CallLog.Calls.DEFAULT_SORT_ORDER + (limit > 0 ? " LIMIT " + limit : "");
        startQuery(0, null, CallLog.Calls.CONTENT_URI, PROJECTION, where.length() > 0 ? where.toString() : null,
                args.toArray(new String[args.size()]), order);
    }

    /** Fetches every call of the given numbers. */
    public void startQuery(ArrayList<String> numbers) {
        // One placeholder per number, with every number bound rather than inlined; three numbers
        // give "number IN (?,?,?)".
        StringBuilder where = new StringBuilder(CallLog.Calls.NUMBER).append(" IN (");
        for (int i = 0; i < numbers.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        startQuery(0, null, CallLog.Calls.CONTENT_URI, PROJECTION, where.append(")").toString(),
                numbers.toArray(new String[numbers.size()]), CallLog.Calls.DEFAULT_SORT_ORDER);
    }

    @Override
    protected void onNonNullQueryComplete(int token, Object cookie, Cursor cursor) {
        // With no callback, or when the callback returns false, the cursor is closed here; a true
        // return hands it over to the callback.
        if (callback == null || !callback.onQueryComplete(cursor)) {
            cursor.close();
        }
    }
}
