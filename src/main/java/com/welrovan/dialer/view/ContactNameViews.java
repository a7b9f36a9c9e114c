/*
 * Backs the name editor list: each row is an EditText bound to one name field, and typing writes
 * the text into a ContentValues map under that field's key. The map comes from setValues and is
 * held by reference, so edits land in the caller's own instance. Binding tags a row with its key
 * only after setting its text, so the watcher ignores text set by code and records user edits
 * alone.
 */
package com.welrovan.dialer.view;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/** The rows of the contact name editor. */
public class ContactNameViews {

    /**
     * One EditText per name field; each edit is written into the shared ContentValues under the
     * field's key and reported to the listener.
     */
    public static class ContactNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final List<ContactNameFields.NameField> fields = new ArrayList<>();
        /**
         * An empty map until setValues hands in the editor's.
         */
        private ContentValues values = new ContentValues();
        private DialerContactNameEditorView.OnNameChangedListener listener;
        private boolean expanded;
        private boolean isNewContact;

        public ContactNameAdapter(Context context) {
            this.context = context;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setIsNewContact(boolean isNewContact) {
            this.isNewContact = isNewContact;
        }

        public void setFields(List<ContactNameFields.NameField> list) {
            fields.clear();
            fields.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Does not refresh rows: rows already bound keep their text until rebound, so values go in
         * before setFields or before binding.
         */
        public void setValues(ContentValues values) {
            this.values = values;
        }

        public boolean hasFields() {
            return !fields.isEmpty();
        }

        public void setOnChangedListener(DialerContactNameEditorView.OnNameChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            EditText edit = new EditText(context);
            edit.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(edit) {
            };
            // One watcher per holder for its whole life; it finds the current field through the
            // view's tag, not a captured position, because holders are reused across positions.
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Object key = holder.itemView.getTag();
                    // Skipped when no key is tagged, as during binding, or when the text already
                    // equals the stored value, so the listener hears only real changes.
                    if (key == null || s.toString().equals(values.getAsString((String) key))) {
                        return;
                    }
                    values.put((String) key, s.toString());
                    if (listener != null) {
                        listener.onNameChanged();
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ContactNameFields.NameField field = fields.get(position);
            EditText edit = (EditText) holder.itemView;
            // Clearing the tag first stops the watcher from writing the text set below into
            // values.
            edit.setTag(null);
            edit.setHint(field.hint);
            String value = values.getAsString(field.key);
            // A value already in the map wins over the field's initial value: a map holding "Ann"
            // with a field value of "Anne" shows "Ann". The field value is only shown, not copied
            // into the map, until the user edits it.
            edit.setText(value != null ? value : field.value);
            edit.setTag(field.key);
        }

        @Override
        public int getItemCount() {
            return fields.size();
        }
    }
}
