/*
 * Shows a fixed list of a contact's phone data items in a RecyclerView, one two-line row per item,
 * with the number on top and its type label below. Rows are inflated from the platform's
 * simple_list_item_2 layout, and NumberHolder caches their two text views. Binding reads the item
 * at the position and wires a click that passes that item's number to the listener, if one is set.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.dialer.model.dataitem.ContactDataItem;

import java.util.List;

/** A contact's numbers with their type; a tap hands the number on. */
public class PhoneListAdapter extends RecyclerView.Adapter<PhoneListAdapter.NumberHolder> {

    public interface OnNumberClickListener {
        void onNumberClick(String number);
    }

    private final Context context;
    private final List<ContactDataItem> items;
    private OnNumberClickListener numberClickListener;

    public PhoneListAdapter(Context context, List<ContactDataItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnNumberClickListener(OnNumberClickListener listener) {
        numberClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NumberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder looks up text1 and text2, so the inflated layout must have both ids, as
        // simple_list_item_2 does; attaching to the parent is left to the RecyclerView.
        return new NumberHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(NumberHolder holder, int position) {
        final ContactDataItem item = items.get(position);
        holder.numberView.setText(item.getNumber());
        // For Phone.TYPE_CUSTOM the stored label is shown, otherwise the platform's localized name
        // for the type.
        holder.typeView.setText(Phone.getTypeLabel(context.getResources(), item.getType(), item.getLabel()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps; with none set, a tap does nothing.
                if (numberClickListener != null) {
                    numberClickListener.onNumberClick(item.getNumber());
                }
            }
        });
    }

    static class NumberHolder extends RecyclerView.ViewHolder {
        final TextView numberView;
        final TextView typeView;

        NumberHolder(View view) {
            super(view);
            numberView = (TextView) view.findViewById(android.R.id.text1);
            typeView = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
