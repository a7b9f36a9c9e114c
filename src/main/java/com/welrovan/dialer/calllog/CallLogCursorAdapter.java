package com.welrovan.dialer.calllog;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/** A RecyclerView adapter over the rows of one cursor, which it closes when replaced. */
public abstract class CallLogCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Cursor cursor;

    public void setCursor(Cursor newCursor) {
        if (cursor == newCursor) {
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }
}
