/*
 * Shows a call-detail history list for one contact and lets the user select rows and delete those
 * calls. The hosting screen supplies the rows through setPhoneCallDetails, which also asks the
 * filtered-number handler about the first entry's number. getView binds each row from callDetails
 * and restores its checkbox from checkedItems. Selection mode, select-all and clear only change
 * shared state and refresh the list. deleteSelectedCalls sends the quoted numbers of the checked
 * rows to CallDetailsBuilder, and its callback removes those rows, reports the count to the
 * listener and unblocks the same numbers.
 */
package com.welrovan.dialer.calllog;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.collect.Lists;
import com.welrovan.dialer.R;
import com.welrovan.dialer.database.FilteredNumberAsyncQueryHandler;
import com.welrovan.dialer.database.FilteredNumberDatabase;
import com.welrovan.dialer.listener.CallDetailHistoryListener;
import com.welrovan.dialer.model.FilteredNumberModel;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.ActivityStarter;
import com.welrovan.dialer.util.BitmapHelper;
import com.welrovan.dialer.widget.TintImageView;

import java.util.ArrayList;

/**
 * The adapter class for call detail history.
 */
public class CallDetailHistoryAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private PhoneCallDetails[] callDetails;
    private boolean selectionMode;
    /**
     * Keyed by row position and holding only true entries, because unchecking deletes the key; its
     * size is therefore the selected count.
     */
    private SparseBooleanArray checkedItems;
    private CallDetailHistoryListener selectionListener;
    private Drawable incomingIcon;
    private Drawable outgoingIcon;
    private Drawable blockedIcon;
    private Drawable missedIcon;
    private int textColor;
    /**
     * Reused buffer for joining duration and data size; it is cleared on each use.
     */
    private ArrayList<CharSequence> durationAndSizeParts = Lists.newArrayList();
    /**
     * Both written only by the block-status callback set up in setPhoneCallDetails.
     */
    private boolean isBlocked = false;
    private long blockId = 0L;

    private FilteredNumberAsyncQueryHandler filteredNumberQueryHandler;

    public CallDetailHistoryAdapter(Context context, LayoutInflater layoutInflater) {
        this.context = context;
        // Must run before the icons below are created, since they are tinted with textColor.
        updateTextColor();
        this.inflater = layoutInflater;
        this.checkedItems = new SparseBooleanArray();
        this.callDetails = new PhoneCallDetails[0];
        this.filteredNumberQueryHandler = new FilteredNumberAsyncQueryHandler(context.getContentResolver());

        incomingIcon = getTintedDrawable(R.drawable.dialer_call_in, textColor);
        // The incoming arrow rotated by 180 degrees serves as the outgoing icon, so both
        // directions share one asset and one tint.
        outgoingIcon = getScaledTintedDrawable(R.drawable.dialer_call_in, 180, textColor);
        blockedIcon = getTintedDrawable(R.drawable.dialer_ic_block, textColor);
        // mutate() gives this drawable its own state, so the missed-call color filter does not
        // carry over to other users of the same resource.
        missedIcon = this.context.getResources().getDrawable(R.drawable.dialer_ic_call_arrow).mutate();
        missedIcon.setColorFilter(this.context.getResources().getColor(R.color.dialer_missed_call), PorterDuff.Mode.SRC_IN);
    }

    private Drawable getTintedDrawable(int resId, int textColor) {
        // mutate() keeps the tint local to this instance; incomingIcon and blockedIcon each get
        // their own filtered copy.
        final Drawable drawable = context.getResources().getDrawable(resId).mutate();
        drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    private Drawable getScaledTintedDrawable(int resId, int angle, int textColor) {
        final Drawable drawable = BitmapHelper.createRotatedDrawable(context.getResources(), resId, angle);
        drawable.mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    private void updateTextColor() {
        // Style 0 uses the sub-text color, styles 1 and 3 a 60% black, and style 2 a 60% white.
        // Any other value leaves textColor unchanged, which at construction is the int default.
        int fontColorStyle = DialerThemeManager.getInstance().getFontColorStyle();
        switch (fontColorStyle) {
            case 0:
                textColor = context.getResources().getColor(
                        R.color.dialtacts_sub_text_color);
                break;
            case 1:
            case 3:
                textColor = context.getResources().getColor(R.color.dialer_black_60_percent);
                break;
            case 2:
                textColor = context.getResources().getColor(R.color.dialer_white_60_percent);
                break;
            default:
                break;
        }
    }

    /** Disable the items in the call log. */
    @Override
    public boolean isEnabled(int position) {
        // Rows are not enabled, so the list's own item-click handling does not apply; taps are
        // handled by the per-row click listener set in getView.
        return false;
    }

    /** Sets the call details and queries whether the first number is blocked. */
    public void setPhoneCallDetails(PhoneCallDetails[] details) {
        // An empty array skips the handler query and refreshes at once. Otherwise the refresh
        // happens only when the status listener reports back.
        callDetails = details;

        if (callDetails.length > 0) {
            filteredNumberQueryHandler.addFilteredNumber((String) callDetails[0].number, callDetails[0].countryIso,
                new FilteredNumberModel.BlockStatusListener() {
                    @Override
                    public void onStatusChanged(boolean status, long blockId) {
                            isBlocked = status;
                            CallDetailHistoryAdapter.this.blockId = blockId;
                            notifyDataSetChanged();
                    }
            });
        } else {
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return callDetails.length;
    }

    @Override
    public Object getItem(int position) {
        return callDetails[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after removeCheckedItems rebuilds the array.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View result;

        // Recycled rows are reused as they are, so every field below is rebound on each call,
        // including checkbox visibility and checked state.
        if (convertView != null) {
            result = convertView;
        } else {
            result = inflater.inflate(R.layout.dialer_call_detail_history_item, parent, false);
        }

        final PhoneCallDetails details = callDetails[position];
        final TintImageView callTypeIcon = (TintImageView) result.findViewById(R.id.call_type_icon);
        final TextView callTypeText = (TextView) result.findViewById(R.id.call_type_text);
        final TextView dateView = (TextView) result.findViewById(R.id.date);
        final TextView durationView = (TextView) result.findViewById(R.id.duration);

        final CheckBox checkBox = (CheckBox) result.findViewById(R.id.select_box);
        // The position is stored on the checkbox so setItemChecked can tell which row changed,
        // even from a recycled view.
        checkBox.setTag(position);
        if (selectionMode) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses reload=false because the checkbox already shows the new state and no full
                // refresh is needed.
                if (selectionMode) setItemChecked(buttonView, isChecked, false);
            }
        });

        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row toggles the checkbox, then refreshes with reload=true so the
                // row is redrawn from checkedItems.
                if (selectionMode) setItemChecked(checkBox, !checkBox.isChecked(), true);
            }
        });

        // Restores the checked state by position from checkedItems, since a recycled row may still
        // show another row's checkbox state.
        checkBox.setChecked(checkedItems.get(position, false));

        callTypeText.setText(details.label);
        // A null or empty callTypes array falls back to 1, which is Calls.INCOMING_TYPE.
        int callType = details.callTypes != null && details.callTypes.length > 0? details.callTypes[0] : 1;

        // The blocked state is checked for each row from the row's normalized number. A blocked
        // row gets the blocked icon and normal colors, even for a missed call.
        boolean blocked = FilteredNumberDatabase.isNumberBlocked(details.normalizedNumber,
                details.getCountryIso());

        if (blocked) {
            callTypeIcon.setImageDrawable(blockedIcon);
        } else {
            callTypeIcon.setImageDrawable(getIconForCallType(callType));
        }

        final String dateText = DateUtils.formatDateRange(context, details.date, details.date,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY |
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);

        // Missed calls that are not blocked show the missed-call color and a "missed" label
        // instead of a duration. Every other case copies the label's colors and shows duration and
        // size.
        if (blocked || callType != CallLog.Calls.MISSED_TYPE) {
            dateView.setTextColor(callTypeText.getTextColors());
            durationView.setTextColor(callTypeText.getTextColors());
            durationView.setText(formatDurationAndSize(details.duration, details.dataUsage));
        } else {
            dateView.setTextColor(context.getResources()
                    .getColor(R.color.dialer_missed_call));
            durationView.setTextColor(context.getResources()
                    .getColor(R.color.dialer_missed_call));
            durationView.setText(context.getResources()
                    .getString(R.string.dialer_missed));
        }

        dateView.setText(dateText);
        return result;
    }

    /** Get the appropriate call type icon. */
    private Drawable getIconForCallType(int type) {
        final Drawable result;

        switch (type) {
            case Calls.INCOMING_TYPE:
                result = incomingIcon;
                break;
            case Calls.OUTGOING_TYPE:
                result = outgoingIcon;
                break;
            case Calls.MISSED_TYPE:
                result = missedIcon;
                break;
            // Unknown types use the incoming icon, matching the fallback used for callType in
            // getView.
            default:
                result = incomingIcon;
                break;
        }
        return result;
    }

    public void setSelectionListener(CallDetailHistoryListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private void setItemChecked(final CompoundButton buttonView, final boolean isChecked, boolean reload) {
        // The tag is set to the row position in getView, so the cast to Integer holds for any
        // checkbox this adapter binds.
        final int position = (Integer) buttonView.getTag();
        if (isChecked) {
            checkedItems.put(position, true);
        } else {
            checkedItems.delete(position);
        }
        // The listener is told about every change, including those from checkbox toggles that do
        // not refresh the list.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(position, isChecked);
        }

        if (reload) notifyDataSetChanged();
    }

    private CharSequence formatDuration(long elapsedSeconds) {
        long minutes = 0;
        long seconds = 0;

        // Example: 125 seconds gives minutes 2 and seconds 5 in the long format, while 45 seconds
        // uses the short format with 45.
        if (elapsedSeconds >= 60) {
            minutes = elapsedSeconds / 60;
            elapsedSeconds -= minutes * 60;
            seconds = elapsedSeconds;
            return context.getString(R.string.callDetailsDurationFormat,
                    minutes, seconds);
        } else {
            return context.getString(R.string.callDetailsShortDurationFormat, elapsedSeconds);
        }
    }

    /**
     * Formats the given duration and data usage for display in a text view.
     */
    private CharSequence formatDurationAndSize(long duration, Long size) {
        final CharSequence durationText = formatDuration(duration);

        // With no data usage only the duration is shown. Otherwise the duration and the short file
        // size are joined through ActivityStarter.joinParts.
        if (size != null) {
            durationAndSizeParts.clear();
            durationAndSizeParts.add(durationText);
            durationAndSizeParts.add(Formatter.formatShortFileSize(context, size));
            return ActivityStarter.joinParts(context.getResources(), durationAndSizeParts);
        } else {
            return durationText;
        }
    }

    public void enterSelectionMode() {
        selectionMode = true;
        notifyDataSetChanged();
    }

    public void exitSelectionMode() {
        selectionMode = false;
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // With no rows and nothing checked this gives 0 == 0, so an empty list counts as all
        // selected.
        return getCheckedItemCount() == getCount();
    }

    public int getCheckedItemCount() {
        return checkedItems.size();
    }

    public void clearSelection() {
        checkedItems.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Marks positions 0 through count - 1, so checkedItems.size() then equals getCount().
        for (int i = 0; i < getCount(); i++) {
            checkedItems.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void deleteSelectedCalls() {
        // The guard ensures buildNumberList never runs on an empty selection, where removing the
        // trailing comma would fail.
        if (getCheckedItemCount() > 0) {
            final String numbers = buildNumberList(checkedItems);
            CallDetailsBuilder.deleteCalls(context, numbers, new CallDetailsBuilder.CallDetailsCallback() {
                @Override
                public void onCallDetailsLoaded(PhoneCallDetails[] details) {
                }

                @Override
                public void onDeleted(int count) {
                    // Rows are removed before the listener is told, so the listener sees the
                    // updated adapter. The same quoted list that drove the delete is then passed
                    // to unblockNumbers.
                    removeCheckedItems();
                    if (selectionListener != null) {
                        selectionListener.onDeleteFinished(count);
                    }
                    FilteredNumberDatabase.unblockNumbers(numbers);
                }
            });
        }
    }

    private void removeCheckedItems() {
        final ArrayList<PhoneCallDetails> list = new ArrayList<>();
        for (int i = 0; i < callDetails.length; i++) {
            // get() returns false for positions that are not stored, so only rows marked true are
            // dropped.
            if (!checkedItems.get(i)) {
                list.add(callDetails[i]);
            }
        }
        // Positions shift once rows are removed, so the old keys would point at the wrong rows and
        // must be cleared.
        checkedItems.clear();
        callDetails = list.toArray(new PhoneCallDetails[list.size()]);
        notifyDataSetChanged();
    }

    private String buildNumberList(SparseBooleanArray checkedItems) {
        final StringBuilder sb = new StringBuilder();
        // Each selected row's normalized number is quoted with sqlEscapeString and followed by a
        // comma. For two selected rows with numbers A and B this gives 'A','B', after removing the
        // trailing comma. A null number is written as the text null.
        for (int i = 0; i < checkedItems.size(); i++) {
            final PhoneCallDetails details = (PhoneCallDetails) getItem(checkedItems.keyAt(i));
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(details.normalizedNumber))).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
