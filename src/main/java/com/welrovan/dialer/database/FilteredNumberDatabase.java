/*
 * Records which call-log entries belong to blocked numbers in filtered_calllog_table and answers
 * lookups on that table. removeAfterDelay waits two seconds, fetches call-log rows through
 * CallLogQueryHandler, and stores the first row if its number matches. It then posts a
 * FilteredNumberChangedEvent on EventBus. The other methods check, count or delete rows by
 * call-log id or by number. Every access takes the same static LOCK and fetches the database again
 * through DatabaseHelperProvider. The insert and the reads swallow exceptions and report false,
 * while the two delete methods let exceptions propagate.
 */
package com.welrovan.dialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welrovan.dialer.app.AppContextHolder;
import com.welrovan.dialer.calllog.CallLogQueryHandler;
import com.welrovan.dialer.contacts.CallLogUtils;
import com.welrovan.dialer.loader.event.FilteredNumberChangedEvent;
import com.welrovan.dialer.util.CursorUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilteredNumberDatabase {

    /**
     * Single monitor that serializes every read and write this class makes on
     * filtered_calllog_table.
     */
    private static Object LOCK = new Object();

    /**
     * One row pairs the call-log id with the number it was recorded under.
     */
    private static ContentValues createValues(int callLogId, String normalizedPhoneNumber){
        final ContentValues values = new ContentValues();
        values.put("calllog_id",callLogId);
        values.put("filtered_number", normalizedPhoneNumber);
        return values;
    }


    /**
     * The event is posted only after a matching row is inserted; a mismatch or an empty cursor
     * leaves the table unchanged.
     */
    public static void removeAfterDelay(final String normalizedNumber){
        final Context context = AppContextHolder.getInstance().getContext();
        final CallLogQueryHandler handler = new CallLogQueryHandler(context, context.getContentResolver(), new CallLogQueryHandler.CallLogQueryCallback() {

            @Override
            public boolean onQueryComplete(Cursor cursor) {
                if (cursor == null || cursor.getCount() <= 0) {
                    return false;
                }
                // Only the first returned row is checked, with column 0 read as the call id and
                // column 1 as the number.
                cursor.moveToPosition(0);
                final String itemNumber = CursorUtils.getStringOrNull(cursor, 1);
                final int mCallId = CursorUtils.getIntOrZero(cursor, 0);
                if (TextUtils.equals(normalizedNumber, itemNumber)) {
                    insertFilteredCallLog(mCallId,itemNumber);
                    EventBus.getDefault().post(new FilteredNumberChangedEvent());
                }
                return false;
            }
        }, 1);
        // The fetch starts 2000 ms after this call, on the handler's own thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.fetchCallLog(-1, 0);
            }
        }, 2000);
    }

    /**
     * Skips ids of 0 or below and empty numbers. db.insert gives -1 on failure and an exception
     * leaves id at -1, so true means a row id was returned.
     */
    private static boolean insertFilteredCallLog(int callLogId, String normalizedPhoneNumber) {
        long id = -1;
        if (callLogId > 0 && !TextUtils.isEmpty(normalizedPhoneNumber)) {
            synchronized (LOCK) {
                try {
                    SQLiteDatabase db = writableDatabase();
                    if (db != null) {
                        id = db.insert("filtered_calllog_table",null,createValues(callLogId, normalizedPhoneNumber));
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return id > -1;
    }

    /**
     * Needs both the id and the number to match the same row; a bad argument or a query error
     * yields false.
     */
    public static boolean isFilteredCallLog(int callLogId,String normalizedPhoneNumber){
        int count = 0;
        if (callLogId > 0 && !TextUtils.isEmpty(normalizedPhoneNumber)) {
            synchronized (LOCK) {
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = readableDatabase();
                    if (db != null) {
                        cursor = db.query("filtered_calllog_table", null, "calllog_id = ? AND filtered_number = ?", new String[]{String.valueOf(callLogId),normalizedPhoneNumber}, null, null, null);
                        count = cursor.getCount();
                    }
                } catch (Exception ignored) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return count > 0;
    }

    /**
     * Example: "3, 7" is split and trimmed to ["3","7"], giving "calllog_id IN (?,?)" with those
     * two bound values. An empty string deletes nothing and returns false.
     */
    public static boolean deleteByCallLogIds(String ids){
        int count = 0;
        if (!TextUtils.isEmpty(ids)) {
            synchronized (LOCK) {
                SQLiteDatabase db = writableDatabase();
                // Bind each comma-separated id instead of pasting the list into the SQL
                String[] idArgs = ids.split(",");
                StringBuilder placeholders = new StringBuilder();
                for (int index = 0; index < idArgs.length; index++) {
                    idArgs[index] = idArgs[index].trim();
                    placeholders.append(index == 0 ? "?" : ",?");
                }
                count = db.delete("filtered_calllog_table", "calllog_id IN (" + placeholders + ")", idArgs);
            }
        }
        return count > 0;
    }

    /**
     * True when a blocked call was recorded under either form of the number.
     */
    public static boolean isFiltered(String normalizedNumber, String number) {
        return countFiltered(normalizedNumber, number) > 0;
    }

    /**
     * True when a blocked call was recorded under the number or its E.164 form for countryIso.
     */
    public static boolean isNumberBlocked(String normalizedNumber, String countryIso) {
        return countFiltered(normalizedNumber, CallLogUtils.normalizeNumber(normalizedNumber, countryIso)) > 0;
    }

    /**
     * Runs the query when at least one argument is non-empty. It returns the number of rows whose
     * filtered_number equals either argument, and 0 if the query throws.
     */
    private static int countFiltered(String first, String second) {
        int count = 0;
        if (!TextUtils.isEmpty(first) || !TextUtils.isEmpty(second)) {
            synchronized (LOCK) {
                Cursor cursor = null;
                try {
                    cursor = readableDatabase().query("filtered_calllog_table", null, "filtered_number = ? OR filtered_number = ?",
                            new String[]{String.valueOf(first), String.valueOf(second)}, null, null, null);
                    count = cursor.getCount();
                } catch (Exception ignored) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return count;
    }

    /**
     * numbers is a comma-separated list of SQL-quoted numbers ('1','2'); each is unquoted and bound
     * to "filtered_number IN (?,?)".
     */
    public static boolean unblockNumbers(String numbers) {
        int count = 0;
        if (!TextUtils.isEmpty(numbers)) {
            ArrayList<String> args = new ArrayList<>();
            StringBuilder placeholders = new StringBuilder();
            // Example: "'12','o''b'" yields args ["12","o'b"] and placeholders "?,?". Text outside
            // quotes is ignored, so input with no quoted value skips the delete and returns false.
            Matcher matcher = Pattern.compile("'((?:[^']|'')*)'").matcher(numbers);
            while (matcher.find()) {
                args.add(matcher.group(1).replace("''", "'"));
                placeholders.append(placeholders.length() == 0 ? "?" : ",?");
            }
            if (!args.isEmpty()) {
                synchronized (LOCK) {
                    count = writableDatabase().delete("filtered_calllog_table", "filtered_number IN (" + placeholders + ")",
                            args.toArray(new String[args.size()]));
                }
            }
        }
        return count > 0;
    }

    /**
     * Resolved on every call from the application context held by AppContextHolder.
     */
    private static SQLiteDatabase readableDatabase(){
        return DatabaseHelperProvider.getDatabase(AppContextHolder.getInstance().getContext()).getReadableDatabase();
    }

    private static SQLiteDatabase writableDatabase(){
        return DatabaseHelperProvider.getDatabase(AppContextHolder.getInstance().getContext()).getWritableDatabase();
    }
}
