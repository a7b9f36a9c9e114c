/*
 * Shows call log rows with a checkbox each, keeps the checked rows in a sparse array keyed by
 * position, and deletes the matching calls from the system call log in a background task. Binding
 * fills each row's date, display name, missed-call color, call type icon and photo. Checkbox
 * changes and taps on the row's main area both go through setItemSelected, which updates the
 * selection and tells the registered listener. deleteSelected starts the task, which reads the
 * selection under the shared lock and deletes in one batch. Back on the main thread, it clears the
 * selection, removes the deleted items and reports how many went.
 */
package com.welrovan.dialer.loader.adapter;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.extra.u1427u2071;
import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.calllog.CallTypeIconsView;
import com.welrovan.dialer.database.FilteredNumberDatabase;
import com.welrovan.dialer.listener.CallDetailHistoryListener;
import com.welrovan.dialer.loader.model.CallLogItem;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.FontUtils;

import java.util.ArrayList;

public class ClearCallHistoryAdapter extends BaseLoaderAdapter {
    /**
     * Guards selectedItems, which the UI thread changes and the delete task reads on a background
     * thread.
     */
    private final Object lock = new Object();
    private Context context;
    /**
     * Maps adapter position to true for each checked row. Unchecked rows are removed rather than
     * set to false, so size() is the number selected.
     */
    private SparseBooleanArray selectedItems;
    private DeleteCallLogsTask deleteTask;
    private CallDetailHistoryListener selectionListener;
    /**
     * Name text colors from the first holder created, used to undo the missed-call color on
     * recycled rows.
     */
    private ColorStateList defaultNameColors;

    public ClearCallHistoryAdapter(Context context) {
        super(context, R.layout.item_clear_call_history);
        this.context = context;
        this.selectedItems = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, Object item, int position) {
        bindCallLog(holder, (CallLogItem) item, position);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int resource) {
        ItemViewHolder holder = super.createItemViewHolder(parent, resource);
        applyPrimaryActionBackground(holder);
        // Captured once from a freshly inflated row, before any binding, so it holds the layout's
        // own colors rather than a highlight a bound row may carry.
        if (defaultNameColors == null) {
            defaultNameColors = ((TextView) holder.findView(R.id.name)).getTextColors();
        }
        return holder;
    }

    private void applyPrimaryActionBackground(ItemViewHolder holder) {
        View primaryAction = holder.itemView.findViewById(R.id.primary_action_view);
        final Drawable selector = DialerThemeManager.getInstance().getListItemSelector();
        primaryAction.setBackgroundDrawable(selector);
    }

    public void bindCallLog(ItemViewHolder holder, CallLogItem item, int position) {
        // Row data is read by position from the adapter, while the photo URI further down comes
        // from the item argument.
        final CallLogItem callLog = (CallLogItem) getItem(position);
        final String date = (String) formatCallTime(callLog.date);
        holder.setText(R.id.call_date, date);

        String displayNumber = getDisplayName(callLog);
        TextView numberView = (TextView) holder.findView(R.id.name);
        numberView.setText(displayNumber);
        Typeface tf = FontUtils.getTypeface();
        
        // Looked up on every bind; a filtered number changes both the name color and the call type
        // icon.
        final boolean isBlocked = FilteredNumberDatabase.isFiltered(callLog.normalizedNumber,
                callLog.number);
        numberView.setTypeface(tf);
        // Only unanswered calls from numbers that aren't filtered get the highlight color. Every
        // other row goes back to defaultNameColors, since a recycled view may still carry the
        // highlight.
        if (!callLog.answered && !isBlocked) {
            numberView.setTextColor(ContextCompat.getColor(context, R.color.call_log_missed_call_highlight_color));
        } else {
            numberView.setTextColor(defaultNameColors);
        }
        numberView.setTypeface(tf);

        CallTypeIconsView callTypeIconsView = (CallTypeIconsView) holder.findView(R.id.call_type_icons);
        // Cleared first so icons from the view's previous binding don't remain.
        callTypeIconsView.clear();
        int callType = resolveCallType(isBlocked, callLog.callType);
        callTypeIconsView.setType(callType);

        final ImageView photo = (ImageView) holder.findView(R.id.quick_contact_photo);
        // The tag records which photo this view is waiting for. The callbacks below compare
        // against it and drop results once the view has been rebound to a different URI. The
        // default image shows until a result arrives.
        photo.setTag(item.photoUri);
        photo.setImageResource(R.drawable.dialer_ic_default_contact);
        // Rows with contact id 0 and a non-empty photo URI load that URI asynchronously; every
        // other row asks ContactPhotoManager by contact id.
        if (callLog.contactId == 0 && !TextUtils.isEmpty(callLog.photoUri)) {
            u1427u2071.ˆˎ(context).ˆˎ(item.photoUri, new u1427u2071.u2c6u2ce_2() {
                @Override
                public void ˆˎ(Bitmap bitmap) {
                    String photoUri = (String) photo.getTag();
                    if (photoUri != null && photoUri.equals(item.photoUri)) {
                        photo.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void ˆˎ(Throwable throwable) {
                    String photoUri = (String) photo.getTag();
                    if (photoUri != null && photoUri.equals(item.photoUri)) {
                        photo.setImageResource(R.drawable.dialer_ic_default_contact);
                    }
                }
            });
        } else {
            ContactPhotoManager.getInstance(context).loadPhoto(photo, callLog.contactId,
                    false, true, new ContactPhotoManager.DefaultPhotoLoadListener());
        }

        final CheckBox checkBox = (CheckBox) holder.findView(R.id.check_box);
        // The tag is set before setChecked, so a listener left on this recycled checkbox from an
        // earlier bind reads this row's position in setItemSelected. The state it writes matches
        // what selectedItems already holds for that position.
        checkBox.setTag(Integer.valueOf(position));
        checkBox.setChecked(selectedItems.get(position, false));
        // Attached after setChecked, so restoring the state doesn't go through this bind's
        // listener; later user toggles do.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setItemSelected(buttonView, isChecked, false);
            }
        });

        final View primaryActionView = holder.findView(R.id.primary_action_view);
        primaryActionView.setTag(Integer.valueOf(position));
        primaryActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the checkbox only when both tags still hold the position captured at
                // this bind. The toggle then fires the checkbox listener, which records the
                // selection.
                if (primaryActionView.getTag() != null && checkBox.getTag() != null) {
                    if (position == ((Integer) primaryActionView.getTag()).intValue() &&
                            ((Integer) checkBox.getTag()).intValue() == position) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                }
            }
        });
    }

    /**
     * Joins a date part (year, date, abbreviated month) and a time part through a format string
     * resource that takes two arguments.
     */
    private CharSequence formatCallTime(long callTime) {
        return context.getResources().getString(R.string.DialerCallLogDateTimeFormat,
                formatDateTime(callTime), DateUtils.formatDateTime(context, callTime, DateUtils.FORMAT_SHOW_TIME));
    }

    private String formatDateTime(long callTime) {
        return DateUtils.formatDateTime(
                context, callTime, DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * Falls back from name to number label to the raw number. An empty string counts as missing,
     * so a number with no name and no label shows as itself.
     */
    private String getDisplayName(CallLogItem item) {
        String displayName;
        if (!TextUtils.isEmpty(item.name)) {
            displayName = item.name;
        } else if (!TextUtils.isEmpty(item.numberLabel)) {
            displayName = item.numberLabel;
        } else {
            displayName = item.number;
        }
        return displayName;
    }

    /**
     * Blocked calls show the blocked type icon whatever type was logged.
     */
    private int resolveCallType(boolean isBlocked, int callType) {
        int type = callType;
        if (isBlocked) {
            type = CallLog.Calls.BLOCKED_TYPE;
        }
        return type;
    }

    /**
     * withNotify is false on the checkbox path because the box already shows the new state; true
     * rebinds the row through notifyItemChanged. The listener is called outside the lock.
     */
    private void setItemSelected(CompoundButton buttonView, boolean isChecked, boolean withNotify) {
        int position = ((Integer) buttonView.getTag()).intValue();
        synchronized (lock) {
            if (isChecked) {
                selectedItems.put(position, true);
            } else {
                selectedItems.delete(position);
            }
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(position, isChecked);
        }

        if (withNotify) {
            notifyItemChanged(position);
        }
    }

    /**
     * Compares counts only, without taking the lock: it is true when the number of selected
     * positions equals the item count.
     */
    public boolean isAllSelected() {
        return selectedItems.size() == getItemCount();
    }

    public void setSelectionListener(CallDetailHistoryListener listener) {
        this.selectionListener = listener;
    }

    public int getSelectedCount() {
        synchronized (lock) {
            return selectedItems.size();
        }
    }

    /**
     * Does nothing when nothing is selected. Otherwise it replaces deleteTask with a new task, so
     * cancelDelete reaches only the latest one.
     */
    public void deleteSelected() {
        synchronized (lock) {
            if (selectedItems.size() != 0) {
                deleteTask = new DeleteCallLogsTask();
                deleteTask.execute(new Integer[]{Integer.valueOf(0)});
            }
        }
    }

    /**
     * Once a task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
     * onCallLogsDeleted doesn't run and the selection and list stay as they were.
     */
    public void cancelDelete() {
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
    }

    /**
     * Marks every position from 0 to getItemCount() - 1, then rebinds all rows so the checkboxes
     * show it; an empty list selects nothing.
     */
    public void selectAll() {
        synchronized (lock) {
            for (int i = 0; i < getItemCount(); i++) {
                selectedItems.put(i, true);
            }
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        synchronized (lock) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The background step builds and applies the deletes; its list of deleted items goes to
     * onCallLogsDeleted on the main thread.
     */
    private class DeleteCallLogsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return deleteCallLogs((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onCallLogsDeleted((ArrayList<CallLogItem>) result);
        }

        /**
         * Runs on the background thread. Each selected row becomes a delete matching both date and
         * number, so any other call log rows with the same pair are removed too. All deletes go in
         * one batch. If the batch throws, the exception is logged and no items are returned, so
         * they stay in the list.
         */
        protected ArrayList<CallLogItem> deleteCallLogs(Integer... params) {
            ArrayList<CallLogItem> deleteItems = new ArrayList<CallLogItem>();
            int position;
            CallLogItem item;
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // The selection is read under the lock so its keys stay fixed while the operations are
            // built; the batch itself runs after the lock is released.
            synchronized (lock) {
                int totalItems = selectedItems.size();
                for (int i = 0; i < totalItems; i++) {
                    position = selectedItems.keyAt(i);
                    item = (CallLogItem) getItem(position);
                    ContentProviderOperation nextOp = ContentProviderOperation.newDelete(CallLog.Calls.CONTENT_URI)
                            .withSelection("date = ? AND number = ?", new String[]{String.valueOf(item.date),
                                    String.valueOf(item.number)})
                            .build();
                    operations.add(nextOp);
                    deleteItems.add(item);
                }
            }

            try {
                context.getContentResolver()
                        .applyBatch(CallLog.Calls.CONTENT_URI.getAuthority(), operations);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                deleteItems.clear();
            }
            return deleteItems;
        }

        /**
         * Runs on the main thread. The selection is cleared before items are removed, since
         * removal shifts positions and the old keys would then name other rows. selectionListener
         * is used without a null check, so it must be set before deleteSelected.
         */
        protected void onCallLogsDeleted(ArrayList<CallLogItem> deleteItems) {
            selectedItems.clear();
            removeItems(deleteItems);
            selectionListener.onDeleteFinished(deleteItems.size());
        }
    }
}
