/*
 * Edits a contact's phone numbers in a RecyclerView and records, per entry, what the save must do
 * with it. entries keeps every entry the save has to handle, including ones marked for delete,
 * while shown keeps those on screen in display order. Row positions index shown, and the extra
 * last position holds the add button. Typing, the label popup and the delete button all raise the
 * changed flag and call onDataChanged, mostly through markChanged. The label popup reports back
 * through onLabelSelected with the row index it was opened for.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.dialog.PhoneLabelPopup;
import com.welrovan.dialer.list.entry.PhoneNumberEntry;
import com.welrovan.dialer.model.dataitem.ContactDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's numbers: a row per number (label, number, delete) and a last row that adds one.
 * Each entry records what the save does with it: 1 update, 2 insert, 3 delete.
 */
public class PhoneNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PhoneLabelPopup.OnLabelSelectedListener {

    public interface PhoneAdapterListener {
        void onDataChanged();

        void onFocusRequest(int position);
    }

    private final Context context;
    private final PhoneAdapterListener listener;
    /**
     * Everything the save must process: a deleted stored number stays here with action 3, while a
     * deleted unsaved one is dropped.
     */
    private final ArrayList<PhoneNumberEntry> entries = new ArrayList<>();
    /** The entries shown: all but the deleted ones. */
    private final List<PhoneNumberEntry> shown = new ArrayList<>();
    private final PhoneLabelPopup labelPopup = new PhoneLabelPopup();
    /**
     * True once anything needs saving, including numbers passed in without an id.
     */
    private boolean changed;

    public PhoneNumberAdapter(Context context, List<ContactDataItem> items, PhoneAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        for (ContactDataItem item : items) {
            PhoneNumberEntry entry = new PhoneNumberEntry();
            entry.id = item.getId();
            entry.number = item.getNumber();
            entry.type = item.getType();
            entry.label = item.getLabel();
            // A number that is not stored yet, such as one handed to the editor, is inserted.
            entry.action = entry.id == 0 ? 2 : 0;
            // Any handed-in number makes the editor start as changed, so the host sees unsaved
            // data before any edit.
            changed |= entry.id == 0;
            entries.add(entry);
            shown.add(entry);
        }
        labelPopup.setListener(this);
    }

    public ArrayList<PhoneNumberEntry> getEntries() {
        return entries;
    }

    public boolean hasChanges() {
        return changed;
    }

    /**
     * Only non-deleted rows count, and a row with no number text counts as empty; two blank rows
     * from the add button still give true.
     */
    public boolean isEmpty() {
        for (PhoneNumberEntry entry : shown) {
            if (!TextUtils.isEmpty(entry.number)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasCustomLabel() {
        for (PhoneNumberEntry entry : shown) {
            if (entry.type == Phone.TYPE_CUSTOM) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        labelPopup.dismissPopup();
    }

    @Override
    public int getItemCount() {
        // One row per shown entry plus the add button; with 2 numbers the count is 3 and position
        // 2 is the button.
        return shown.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the add button, type 0 a number row.
        return position == shown.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            Button add = new Button(context);
            add.setText(R.string.dialer_add_number);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new row starts as a mobile number to be inserted, so deleting it later
                    // just drops it.
                    PhoneNumberEntry entry = new PhoneNumberEntry();
                    entry.type = Phone.TYPE_MOBILE;
                    entry.action = 2;
                    entries.add(entry);
                    shown.add(entry);
                    // The new entry sits at shown.size() - 1, just above the add button, which
                    // moves down one position.
                    notifyItemInserted(shown.size() - 1);
                    listener.onFocusRequest(shown.size() - 1);
                }
            });
            return new RecyclerView.ViewHolder(add) {
            };
        }
        return new NumberHolder(LayoutInflater.from(context).inflate(R.layout.dialer_edit_number_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add button's holder has nothing to bind.
        if (holder instanceof NumberHolder) {
            ((NumberHolder) holder).bind(shown.get(position));
        }
    }

    @Override
    public void onLabelSelected(int label, int rowIndex, String value) {
        // rowIndex is the adapter position given to showPopup when the popup opened, so it indexes
        // shown.
        PhoneNumberEntry entry = shown.get(rowIndex);
        entry.type = label;
        entry.label = value;
        markChanged(entry);
        notifyItemChanged(rowIndex);
    }

    private void markChanged(PhoneNumberEntry entry) {
        // Only an untouched stored number becomes an update; an insert (2) stays an insert so the
        // save still adds it.
        if (entry.action == 0) {
            entry.action = 1;
        }
        changed = true;
        listener.onDataChanged();
    }

    private class NumberHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener {
        private final TextView labelView;
        private final EditText numberView;
        private PhoneNumberEntry entry;

        NumberHolder(View view) {
            super(view);
            labelView = (TextView) view.findViewById(R.id.dialer_edit_label);
            numberView = (EditText) view.findViewById(R.id.dialer_edit_number);
            numberView.addTextChangedListener(this);
            labelView.setOnClickListener(this);
            view.findViewById(R.id.dialer_edit_number_delete).setOnClickListener(this);
        }

        void bind(PhoneNumberEntry entry) {
            // Clearing entry first makes the TextWatcher ignore the setText below, so binding or
            // recycling a row is not taken for an edit.
            this.entry = null;
            labelView.setText(Phone.getTypeLabel(context.getResources(), entry.type, entry.label));
            numberView.setText(entry.number);
            this.entry = entry;
        }

        @Override
        public void onClick(View v) {
            // Read now, before shown changes, so notifyItemRemoved gets this row's position.
            int position = getAdapterPosition();
            if (v == labelView) {
                // A custom label is passed to the popup as 0 rather than Phone.TYPE_CUSTOM; the
                // row position comes back in onLabelSelected.
                labelPopup.showPopup(context, labelView, entry.type == Phone.TYPE_CUSTOM ? 0 : entry.type, position);
            } else if (entry != null) {
                shown.remove(entry);
                // An entry never saved is simply forgotten, while a stored one stays in entries so
                // the save deletes its row.
                if (entry.action == 2) {
                    entries.remove(entry);
                    changed = true;
                    listener.onDataChanged();
                } else {
                    markChanged(entry);
                    // This is set after markChanged, which would have turned 0 into 1, so the
                    // final action is 3 either way.
                    entry.action = 3;
                }
                notifyItemRemoved(position);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text equal to the stored number is skipped, so re-setting the same text does not
            // mark the row.
            if (entry != null && !TextUtils.equals(s, entry.number)) {
                entry.number = s.toString();
                markChanged(entry);
            }
        }
    }
}
