/*
 * Binds each call-log cursor row to a CallLogListItemViewHolder. The name comes from
 * ContactDataSource's contact lookup first, then the call log's cached name, then the number
 * itself. The adapter is also the holders' click target: a tap reads the holder stored as the
 * view's tag and opens CallDetailActivity2 with that row's call id, and a long press opens
 * CallLogCleanActivity. While the permission flag is false, no row is shown, whatever the cursor
 * holds.
 */
package com.welrovan.dialer.calllog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.CallDetailActivity2;
import com.welrovan.dialer.activity.CallLogCleanActivity;

/**
 * The recents list: one row per call of the cursor. A tap on a row opens its call detail, a long
 * press the call-log clean screen; the row's button places the call.
 */
public class CallLogAdapter extends CallLogCursorAdapter implements View.OnClickListener,
        CallLogListItemViewHolder.LongClickCallback {

    /** What the list asks of its fragment. */
    public interface DataListener {
        void fetchCallLogs();

        void requestPermissionsIfNeeded();
    }

    private final Activity activity;
    private final DataListener dataListener;
    private final ContactDataSource contactDataSource;
    /**
     * Only stored here and read back by the fragment; nothing in the adapter checks it.
     */
    private boolean loading;
    private boolean permissionGranted = true;

    public CallLogAdapter(Activity activity, DataListener dataListener, ContactDataSource contactDataSource) {
        this.activity = activity;
        this.dataListener = dataListener;
        this.contactDataSource = contactDataSource;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Without the call-log permission the list is empty and asks for it. */
    public void setPermissionGranted(boolean granted) {
        // Rows are redrawn only when the flag changes, but every call with false asks the fragment
        // for permissions again.
        if (permissionGranted != granted) {
            permissionGranted = granted;
            notifyDataSetChanged();
        }
        if (!granted) {
            dataListener.requestPermissionsIfNeeded();
        }
    }

    /** Rebinds the rows, so the relative call times are current. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** Forgets the looked-up contacts; they are looked up again when the rows bind. */
    public void unregister() {
        // Only the contact cache is dropped; the cursor stays.
        contactDataSource.clearCache();
    }

    public void clear() {
        // Setting null closes the old cursor and leaves zero rows.
        setCursor(null);
    }

    @Override
    public int getItemCount() {
        // Zero rows without permission, so calls from an old cursor are not shown.
        return permissionGranted ? super.getItemCount() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialer_call_log_list_item, parent, false);
        CallLogListItemViewHolder holder = CallLogListItemViewHolder.create(view, activity, this);
        holder.setLongClickCallback(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A position the cursor cannot reach leaves the row as it was last bound.
        if (!cursor.moveToPosition(position)) {
            return;
        }
        CallLogListItemViewHolder holder = (CallLogListItemViewHolder) viewHolder;
        // NUMBER, TYPE, _ID and DATE must be in the cursor, or getColumnIndexOrThrow throws; the
        // label and cached name may be absent and then become null.
        holder.number = cursor.getString(cursor.getColumnIndexOrThrow(Calls.NUMBER));
        int labelIndex = cursor.getColumnIndex(Calls.CACHED_NUMBER_LABEL);
        holder.numberLabel = labelIndex < 0 ? null : cursor.getString(labelIndex);
        holder.callType = cursor.getInt(cursor.getColumnIndexOrThrow(Calls.TYPE));
        int nameIndex = cursor.getColumnIndex(Calls.CACHED_NAME);
        holder.fallbackName = nameIndex < 0 ? null : cursor.getString(nameIndex);
        holder.callIds = new long[]{cursor.getLong(cursor.getColumnIndexOrThrow(Calls._ID))};
        // Answers are cached by number, so rebinding a row queries the contacts only once until
        // unregister clears the cache.
        holder.callInfo = contactDataSource.lookup(holder.number);
        holder.simSlot = 0;
        // The holder is stored as the tag that onClick reads back.
        holder.primaryActionView.setTag(holder);

        // For a number saved as a contact, its current name wins over the name cached in the call
        // log; with neither, the number itself is shown.
        String name = !TextUtils.isEmpty(holder.callInfo.name) ? holder.callInfo.name : holder.fallbackName;
        holder.primaryActionHelper.nameView.setText(TextUtils.isEmpty(name) ? holder.number : name);
        holder.primaryActionHelper.numberView.setText(holder.number);
        long date = cursor.getLong(cursor.getColumnIndexOrThrow(Calls.DATE));
        holder.primaryActionHelper.dateView.setText(DateUtils.getRelativeTimeSpanString(date));
        // Missed calls get the missed colour on the name; every other type gets the normal text
        // colour.
        holder.primaryActionHelper.nameView.setTextColor(activity.getResources().getColor(
                holder.callType == Calls.MISSED_TYPE ? R.color.dialer_missed_call : R.color.dialer_screen_text));
        holder.updateCallButton();
        holder.bindContactPhoto();
    }

    @Override
    public void onClick(View v) {
        CallLogListItemViewHolder holder = (CallLogListItemViewHolder) v.getTag();
        Intent intent = new Intent(activity, CallDetailActivity2.class);
        // The detail screen receives a one-element array holding this row's call id.
        intent.putExtra("EXTRA_CALL_LOG_IDS", holder.callIds);
        activity.startActivity(intent);
    }

    @Override
    public void onLongClick2() {
        CallLogCleanActivity.start(activity);
    }
}
