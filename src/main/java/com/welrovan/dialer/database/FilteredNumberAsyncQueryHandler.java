package com.welrovan.dialer.database;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welrovan.dialer.contacts.CallLogUtils;
import com.welrovan.dialer.model.FilteredNumberModel;

import java.util.ArrayList;

/**
 * Runs asynchronous queries, inserts and deletes on filtered numbers and hands the results
 * to the {@link Callbacks} passed as cookie.
 */
public class FilteredNumberAsyncQueryHandler extends AsyncQueryHandler {
    FilteredNumberContract contract = new FilteredNumberContract();
    private FilteredNumberModel modelHandler;
    public FilteredNumberAsyncQueryHandler (ContentResolver cr) {
        super(cr);
        modelHandler = new FilteredNumberModel(cr);
    }

    /**
     * Any non-null cookie must be a Callbacks, or the cast throws; a null cookie drops the result.
     */
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (cookie != null) {
            ((Callbacks) cookie).onQuery(token, cookie, cursor);
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        if (cookie != null) {
            ((Callbacks) cookie).onInsert(token, cookie, uri);
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        if (cookie != null) {
            ((Callbacks) cookie).onUpdate(token, cookie, result);
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        if (cookie != null) {
            ((Callbacks) cookie).onDelete(token, cookie, result);
        }
    }

    /**
     * Hands adding a number over to the {@link FilteredNumberModel}.
     */
    public void addFilteredNumber(String number, String countryCodeFromCountryIso,final FilteredNumberModel.BlockStatusListener listener) {
        // Adding goes through the model's own ContentResolver calls, not this handler's
        // startInsert.
        modelHandler.addFilteredNumber(number,countryCodeFromCountryIso,listener);
    }

    /**
     * Queries the row matching {@code phoneNumber} in its normalized form. Calls back
     * {@link IdCallback#onNotFound()} if the number can't be normalized, with null if no row
     * matches, with 0 if the row's type is not 1, and with the row ID otherwise.
     */
    public void queryFilteredNumberId(final IdCallback callback, String phoneNumber,
            String countryIso, long normalizedNumberContactId) {
        final String normalizedNumber = CallLogUtils.normalizeNumber(phoneNumber, countryIso);
        // A number that cannot be normalized gets onNotFound and starts no query.
        if (TextUtils.isEmpty(normalizedNumber)) {
            callback.onNotFound();
        } else {
            final String whereClause;
            final ArrayList<String> args = new ArrayList<>();

            // Without a contact id, match on the normalized number.
            if (normalizedNumberContactId == -1) {
                whereClause = CallLogUtils.getNormalizedNumberColumn() + " = ? AND "
                        + CallLogUtils.getSourceColumn() + " = ?";

                args.add(normalizedNumber);
                // Rows matched by normalized number must have source 0; rows matched by contact
                // id, below, must have source 1.
                args.add(String.valueOf(0));
            } else {
                // Otherwise match on the contact id.
                whereClause = CallLogUtils.getContactUserIdColumn() + " = ? AND "
                        + CallLogUtils.getSourceColumn() + " = ?";
                args.add(String.valueOf(normalizedNumberContactId));
                args.add(String.valueOf(1));
            }

            // The anonymous Callbacks is the cookie, so onQueryComplete routes the cursor back to
            // it on this handler's thread.
            startQuery(
                    0,
                    new Callbacks() {
                        @Override
                        protected void onQuery(int token, Object cookie, Cursor c) {
                            // Both a null cursor and an empty one report onFound(null).
                            if (c == null || c.getCount() == 0) {
                                callback.onFound(null);
                            } else {
                                // When several rows match, only the first is used.
                                c.moveToFirst();
                                // Columns are looked up by the literal names "type", "_id" and
                                // "item_dial_time", so the projection's column names must match
                                // them.
                                if (c.getInt(c.getColumnIndex("type")) != 1) {
                                    callback.onFound(0);
                                } else {
                                    // Read for every type-1 row, even when the callback cannot
                                    // take it.
                                    final long itemDialTime = c.getLong(c.getColumnIndex("item_dial_time"));

                                    // Pass the item dial time along when the callback accepts it
                                    if (callback instanceof TimedIdCallback) {
                                        ((TimedIdCallback)callback).onFoundWithTime(
                                                c.getInt(c.getColumnIndex("_id")),
                                                itemDialTime);
                                    } else {
                                        callback.onFound(c.getInt(c.getColumnIndex("_id")));
                                    }
                                }
                            }
                            if (c != null) {
                                c.close();
                            }
                        }
                    },
                    CallLogUtils.buildCallLogUri(null),
                    CallLogUtils.removeNulls(new String[] { CallLogUtils.getIdColumn(), CallLogUtils.getTypeColumn(), CallLogUtils.getItemDialTimeColumn()}),
                    whereClause,
                    args.toArray(new String[args.size()]),
                    null);
        }
    }

    /**
     * Inserts a row built from the given number data.
     */
    public void insertFilteredNumber(final InsertCallback callback,
            @Nullable String inputNumber, String normalizedNumber,
            @Nullable String countryIso, long contactUserId, int type) {

        // The helper takes the normalized number first and the input number second, the reverse of
        // this method's parameter order.
        final ContentValues values =
                CallLogUtils.buildContentValues(
                        normalizedNumber,inputNumber, countryIso, contactUserId, type);


        insertFilteredNumberValues(callback, values);
    }

    /**
     * Inserts a row with the given values.
     */
    public void insertFilteredNumberValues(
            final InsertCallback callback,final ContentValues values) {

        // The callback may be null; the insert still runs and its URI is discarded.
        startInsert(0, new Callbacks() {
                    @Override
                    public void onInsert(int token, Object cookie, Uri uri) {
                        if (callback != null) {
                            callback.onInserted(uri);
                        }
                    }
                }, CallLogUtils.buildCallLogUri(null), values);
    }

    /**
     * Deletes the rows matching the normalized phone number, or the contact id when
     * {@code fromType} is not -1.
     */
    public void deleteFilteredNumber(
            @Nullable final DeleteCallback callback,
            String phoneNumber, String countryIso, int fromType) {

        // A number that cannot be normalized reports -1, distinct from any real deleted-row count,
        // and deletes nothing.
        final String normalizedNumber = CallLogUtils.normalizeNumber(phoneNumber, countryIso);
        if (TextUtils.isEmpty(normalizedNumber)) {
            if (callback != null) {
                callback.onDeleted(-1, null);
            }
        } else {
            final String whereClause;
            final ArrayList<String> args = new ArrayList<>();

            // A fromType other than -1 is bound as the contact user id, paired with source 1.
            if (fromType == -1) {
                whereClause = CallLogUtils.getNormalizedNumberColumn() + " = ? AND "
                        +  CallLogUtils.getSourceColumn() + " = ?";
                args.add(normalizedNumber);
                args.add(String.valueOf(0));
            } else {
                whereClause = CallLogUtils.getContactUserIdColumn() + " = ? AND "
                        +  CallLogUtils.getSourceColumn() + " = ?";
                args.add(String.valueOf(fromType));
                args.add(String.valueOf(1));
            }

            final Uri uri = CallLogUtils.buildCallLogUri(null);

            // The result passed to onDeleted is the number of rows the provider deleted.
            startDelete(
                    0,
                    new Callbacks() {
                        @Override
                        public void onDelete(int token, Object cookie, int result) {
                            if (callback != null) {
                                callback.onDeleted(result, null);
                            }
                        }
                    },
                    uri,
                    whereClause,
                    args.toArray(new String[args.size()]));
        }
    }

    /**
     * Called back by {@link #queryFilteredNumberId}.
     */
    public interface IdCallback {
        /**
         * Called back when the query completes.
         *
         * @param id Null if no row matched, 0 if the row's type is not 1, otherwise the row ID.
         */
        public void onFound(Integer id);

        /**
         * Called back when the number could not be normalized.
         */
        public void onNotFound();
    }

    /**
     * Gets onFoundWithTime instead of onFound when the matched row's type is 1.
     */
    public interface TimedIdCallback extends IdCallback {
        public void onFoundWithTime(Integer id, long itemDialTime);
    }


    /**
     * Called back with whether a number exists in the DB.
     */
    public interface ExistsCallback {
        void onResult(boolean result);
    }

    /**
     * Query cookie that tells its {@link ExistsCallback} whether any row matched.
     */
    static class ExistsQueryCallbacks extends Callbacks {
        ExistsCallback callback;

        protected ExistsQueryCallbacks() {
        }

        @Override
        protected void onQuery(int token, Object cookie, Cursor c) {
            // True only for a non-null cursor with at least one row; callback must be set before
            // completion.
            try {
                this.callback.onResult(c != null && c.getCount() > 0);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Called back when a delete completes.
     */
    public interface DeleteCallback {
        void onDeleted(int result,ContentValues values);
    }

    /**
     * Cookie base class with no-op defaults, so each use overrides only the completion it needs.
     */
    abstract static class Callbacks {
        protected void onQuery(int token, Object cookie, Cursor c) {}
        protected void onInsert(int token, Object cookie, Uri uri) {}
        protected void onUpdate(int token, Object cookie, int result) {}
        protected void onDelete(int token, Object cookie, int result) {}
    }
    /**
     * Called back when an insert completes.
     */
    public interface InsertCallback {
        /**
         * Called back with the URI of the inserted row.
         */
        public void onInserted(Uri newBlockedNumberUri);
    }

}
