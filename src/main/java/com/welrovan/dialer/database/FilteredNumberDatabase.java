package com.welrovan.dialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welrovan.dialer.app.AppContextHolder;
import com.welrovan.dialer.calllog.CallLogQueryHandler;
import com.welrovan.dialer.loader.event.FilteredNumberChangedEvent;
import com.welrovan.dialer.util.CursorUtils;

import org.greenrobot.eventbus.EventBus;

public class FilteredNumberDatabase {

    /**
     * One static lock serialises all reads and writes of filtered_calllog_table across threads.
     */
    private static Object LOCK = new Object();

    private static ContentValues createValues(int callLogId, String normalizedPhoneNumber){
        final ContentValues values = new ContentValues();
        values.put("calllog_id",callLogId);
        values.put("filtered_number", normalizedPhoneNumber);
        return values;
    }


    /**
     * After 2000 ms, reads the newest call log row and records it as filtered only if its number
     * equals normalizedNumber.
     */
    public static void removeAfterDelay(final String normalizedNumber){
        final Context context = AppContextHolder.getInstance().getContext();
        final CallLogQueryHandler handler = new CallLogQueryHandler(context, context.getContentResolver(), new CallLogQueryHandler.CallLogQueryCallback() {

            @Override
            public boolean onCallLogQueried(Cursor cursor) {
                if (cursor == null || cursor.getCount() <= 0) {
                    return false;
                }
                // Only the first row is checked; column 0 is read as the call id and column 1 as
                // the number.
                cursor.moveToPosition(0);
                final String itemNumber = CursorUtils.getStringOrNull(cursor, 1);
                // A missing id reads as 0, which insertFilteredCallLog rejects.
                final int mCallId = CursorUtils.getIntOrZero(cursor, 0);
                if (TextUtils.equals(normalizedNumber, itemNumber)) {
                    insertFilteredCallLog(mCallId,itemNumber);
                    // Posted whenever the numbers match, even if the insert failed.
                    EventBus.getDefault().post(new FilteredNumberChangedEvent());
                }
                return false;
            }
        }, 1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.fetchCallLog(-1, 0);
            }
        }, 2000);
    }

    /**
     * True only when a row was inserted; ids of 0 or below and empty numbers are skipped, and any
     * exception yields false.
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
     * False for invalid input, a null database or any exception, as well as for no match.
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
     * ids is comma-separated; "3, 7" is trimmed to "3" and "7" and bound to "calllog_id IN (?,?)".
     * Exceptions here are not caught.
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

    private static SQLiteDatabase readableDatabase(){
        return DatabaseHelperProvider.getDatabase(AppContextHolder.getInstance().getContext()).getReadableDatabase();
    }

    private static SQLiteDatabase writableDatabase(){
        return DatabaseHelperProvider.getDatabase(AppContextHolder.getInstance().getContext()).getWritableDatabase();
    }
}
