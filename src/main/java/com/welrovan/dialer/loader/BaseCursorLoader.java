/*
 * Loads a Cursor on a background thread and manages its lifetime for a subclass whose
 * loadInBackground queries with uri, projection, selection, selectionArgs and sortOrder. The last
 * delivered cursor is cached: starting again redelivers it and reloads only when content changed
 * or nothing is cached. A newer cursor replaces it and the old one is closed, while cancel, reset
 * and late results close what is no longer wanted.
 */
package com.welrovan.dialer.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.os.CancellationSignal;

/**
 * A cursor loader in the manner of the support CursorLoader: subclasses run the query in
 * loadInBackground with the fields below; this class delivers, watches and closes cursors.
 */
public abstract class BaseCursorLoader extends AsyncTaskLoader<Cursor> {
    /**
     * Registered on a returned cursor, this makes a content change call onContentChanged, which
     * reloads while started or is noted for takeContentChanged.
     */
    protected final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    protected CancellationSignal cancellationSignal;
    protected Uri uri;
    protected String[] projection;
    protected String selection;
    protected String[] selectionArgs;
    protected String sortOrder;
    private Cursor cursor;

    public BaseCursorLoader(Context context) {
        super(context);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setProjection(String[] projection) {
        this.projection = projection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        // Under the loader's lock, a subclass that sets or clears cancellationSignal while holding
        // the same lock cannot swap it mid-cancel.
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    @Override
    public void deliverResult(Cursor data) {
        // After reset nobody will receive the result, so it is closed here.
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old cursor is closed only after the new one is handed on, and not when the same
        // cursor is redelivered, as onStartLoading does.
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        // takeContentChanged also clears the pending change flag.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Stopping first cancels any running load, whose result then goes to onCanceled and is
        // closed.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
