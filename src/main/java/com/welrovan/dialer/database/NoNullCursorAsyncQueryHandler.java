package com.welrovan.dialer.database;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * A {@link AsyncQueryHandler} whose queries always return at least an {@link EmptyCursor}.
 * <p>
 * {@link #onNonNullQueryComplete} should be implemented instead of onQueryComplete: non-null
 * cursors are forwarded to it as they are, otherwise an {@link EmptyCursor} with the requested
 * projection is forwarded.
 * <p>
 * {@link #startQuery} wraps the {@code cookie} together with the {@code projection}, and the
 * original {@code cookie} is unwrapped again before it reaches {@link #onNonNullQueryComplete}.
 */
public abstract class NoNullCursorAsyncQueryHandler extends AsyncQueryHandler {

    public NoNullCursorAsyncQueryHandler(ContentResolver cr) {
        super(cr);
    }

    @Override
    public void startQuery(int token, Object cookie, Uri uri, String[] projection,
                           String selection, String[] selectionArgs, String orderBy) {
        // The projection travels with the cookie so a null result can be replaced by an empty
        // cursor with the same columns.
        super.startQuery(
                token,
                new QueryArgs(cookie, projection),
                uri,
                projection,
                selection,
                selectionArgs,
                orderBy);
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Assumes every query went through startQuery above; any other cookie type fails this
        // cast.
        final QueryArgs queryArgs = (QueryArgs) cookie;
        // The base handler sees the unwrapped cookie and the cursor before null is replaced.
        super.onQueryComplete(token, queryArgs.cookie, cursor);
        if (cursor == null) {
            cursor = new EmptyCursor(queryArgs.projection);
        }

        // Subclasses always get the caller's original cookie and a non-null cursor.
        onNonNullQueryComplete(token, queryArgs.cookie, cursor);
    }

    /**
     * Children should implement this instead of {@link #onQueryComplete}. {@code cookie} is as
     * expected, and {@code cursor} is guaranteed to be non-null; if a null cursor was returned
     * by the query, {@code cursor} is an {@link EmptyCursor}.
     */
    protected abstract void onNonNullQueryComplete(int token, Object cookie, Cursor cursor);

    private static class QueryArgs {
        public final Object cookie;
        public final String[] projection;

        public QueryArgs(Object cookie, String[] projection) {
            this.cookie = cookie;
            this.projection = projection;
        }
    }
}
