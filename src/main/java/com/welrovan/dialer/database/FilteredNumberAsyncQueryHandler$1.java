package com.welrovan.dialer.database;

import android.database.Cursor;

class FilteredNumberAsyncQueryHandler$1 extends FilteredNumberAsyncQueryHandler.Callbacks {
    FilteredNumberAsyncQueryHandler.ExistsCallback callback;

    protected FilteredNumberAsyncQueryHandler$1() {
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
