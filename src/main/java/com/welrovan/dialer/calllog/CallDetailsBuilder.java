/*
 * Turns call-log rows into PhoneCallDetails and deletes calls by number. load queries each URI in
 * a background AsyncTask, passes every cursor through build, and reports through
 * CallDetailsCallback on the UI thread. deleteCalls parses quoted numbers into bound arguments for
 * a single delete. The callback methods have empty defaults, so a caller implements only the
 * answers it needs.
 */
package com.welrovan.dialer.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.welrovan.dialer.R;

import java.util.ArrayList;
import java.util.List;

/** Reads call-log rows into PhoneCallDetails, and deletes the calls of given numbers. */
public class CallDetailsBuilder {

    /** Answers of load and deleteCalls, on the UI thread. */
    public interface CallDetailsCallback {
        default void onCallDetailsLoaded(PhoneCallDetails[] details) {
        }

        default void onError(int errorResId) {
        }

        default void onDeleted(int count) {
        }
    }

    /** Loads the call-log rows at the given URIs in the background. */
    public static void load(final Context context, final Uri[] callUris, final CallDetailsCallback callback) {
        // Empty input is answered at once on the caller's thread, and no background task is
        // started.
        if (callUris == null || callUris.length == 0) {
            callback.onError(R.string.call_log_all_empty);
            return;
        }
        new AsyncTask<Void, Void, PhoneCallDetails[]>() {
            @Override
            protected PhoneCallDetails[] doInBackground(Void... params) {
                List<PhoneCallDetails> list = new ArrayList<>();
                for (Uri uri : callUris) {
                    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                    // A URI that yields no cursor adds nothing; the cursor is closed even if build
                    // throws.
                    if (cursor != null) {
                        try {
                            for (PhoneCallDetails details : build(context, cursor)) {
                                list.add(details);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
                return list.toArray(new PhoneCallDetails[list.size()]);
            }

            @Override
            protected void onPostExecute(PhoneCallDetails[] details) {
                // The rows from all URIs together decide emptiness: the caller gets the empty
                // error only when no row was read at all.
                if (details.length == 0) {
                    callback.onError(R.string.call_log_all_empty);
                } else {
                    callback.onCallDetailsLoaded(details);
                }
            }
        }.execute();
    }

    /** One PhoneCallDetails per row of a CallLog.Calls cursor; columns that are missing stay empty. */
    public static PhoneCallDetails[] build(Context context, Cursor cursor) {
        if (cursor == null) {
            return new PhoneCallDetails[0];
        }
        // The array is sized from the row count before reading. moveToPosition(-1) rewinds the
        // cursor, so the first moveToNext lands on row 0 wherever the cursor was left.
        PhoneCallDetails[] result = new PhoneCallDetails[cursor.getCount()];
        cursor.moveToPosition(-1);
        for (int i = 0; cursor.moveToNext(); i++) {
            PhoneCallDetails details = new PhoneCallDetails();
            String number = string(cursor, Calls.NUMBER);
            details.number = number;
            details.displayNumber = number;
            details.countryIso = string(cursor, Calls.COUNTRY_ISO);
            details.normalizedNumber = string(cursor, Calls.CACHED_NORMALIZED_NUMBER);
            // An empty cached normalized number falls back to the raw number.
            if (TextUtils.isEmpty(details.normalizedNumber)) {
                details.normalizedNumber = number;
            }
            // Each row is one call, so the array holds a single type; a missing column gives 0.
            details.callTypes = new int[]{(int) number(cursor, Calls.TYPE)};
            details.date = number(cursor, Calls.DATE);
            details.duration = number(cursor, Calls.DURATION);
            int usage = cursor.getColumnIndex(Calls.DATA_USAGE);
            // This is null when the column is absent or holds SQL NULL, which is why dataUsage is
            // a Long.
            details.dataUsage = usage < 0 || cursor.isNull(usage) ? null : cursor.getLong(usage);
            details.contactName = string(cursor, Calls.CACHED_NAME);
            String photo = string(cursor, Calls.CACHED_PHOTO_URI);
            details.photoUri = TextUtils.isEmpty(photo) ? null : Uri.parse(photo);
            String lookupUri = string(cursor, Calls.CACHED_LOOKUP_URI);
            if (!TextUtils.isEmpty(lookupUri)) {
                details.dataUri = Uri.parse(lookupUri);
                List<String> segments = details.dataUri.getPathSegments();
                if (segments.size() > 2 && Contacts.CONTENT_LOOKUP_URI.getLastPathSegment().equals(segments.get(1))) {
                    details.cachedLookupKey = segments.get(2);
                }
            }
            String label = string(cursor, Calls.CACHED_NUMBER_LABEL);
            int type = (int) number(cursor, Calls.CACHED_NUMBER_TYPE);
            // A label is built only for rows that have a cached contact name; getTypeLabel uses
            // the custom label text when the type is custom.
            if (details.contactName != null) {
                details.label = Phone.getTypeLabel(context.getResources(), type, label);
            }
            result[i] = details;
        }
        return result;
    }

    /** Deletes in the background every call of the numbers, which come quoted and comma separated. */
    public static void deleteCalls(final Context context, final String quotedNumbers, final CallDetailsCallback callback) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // The numbers come as SQL literals ('a','b'); they are read back and bound.
                List<String> numbers = new ArrayList<>();
                StringBuilder placeholders = new StringBuilder();
                StringBuilder current = null;
                // Quotes open and close each number, and characters outside quotes, such as commas
                // and spaces, are skipped. For 'a','b''c' the loop yields a and b'c, with
                // placeholders ?,?.
                for (int i = 0; i < quotedNumbers.length(); i++) {
                    char c = quotedNumbers.charAt(i);
                    if (current == null) {
                        if (c == '\'') {
                            current = new StringBuilder();
                        }
                    } else if (c != '\'') {
                        current.append(c);
                    } else if (i + 1 < quotedNumbers.length() && quotedNumbers.charAt(i + 1) == '\'') {
                        current.append(c);
                        i++;
                    } else {
                        // A closing quote ends the number; a literal still open at the end of the
                        // input is never added.
                        numbers.add(current.toString());
                        placeholders.append(placeholders.length() == 0 ? "?" : ",?");
                        current = null;
                    }
                }
                ContentResolver resolver = context.getContentResolver();
                // Each number is bound to its own ? rather than spliced into the selection.
                return resolver.delete(Calls.CONTENT_URI, Calls.NUMBER + " IN (" + placeholders + ")",
                        numbers.toArray(new String[numbers.size()]));
            }

            @Override
            protected void onPostExecute(Integer count) {
                // The count is the number of rows the resolver reports as deleted.
                callback.onDeleted(count);
            }
        }.execute();
    }

    /**
     * A column missing from the cursor gives null instead of throwing.
     */
    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * A missing column gives 0.
     */
    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
