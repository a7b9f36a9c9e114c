/*
 * Shows one row per phone number of a single contact, with the number as the title and its type as
 * the detail. The row count and each row come straight from the contact. A tap passes the position
 * and number to the listener that was set, if any.
 */
package com.telbenex.thirdsdk.cortana.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.contacts.model.Contacter;
import com.telbenex.thirdsdk.cortana.contacts.model.PhoneNumber;

/**
 * One row per number of a contact; a tap picks the number.
 */
public class PhoneNumberAdapter extends RecyclerView.Adapter<RowHolder> {
    private final Context context;
    /**
     * The contact is the only store of rows; a null contact gives an empty list.
     */
    private final Contacter contacter;
    private OnPhoneClickListener listener;

    public interface OnPhoneClickListener {
        void onPhoneClick(int position, PhoneNumber number);
    }

    public PhoneNumberAdapter(Context context, Contacter contacter) {
        this.context = context;
        this.contacter = contacter;
    }

    public void setOnPhoneClickListener(OnPhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.cortana_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, final int position) {
        // Positions run from 0 to getPhoneNumberCount() - 1, the indexes the contact uses.
        final PhoneNumber number = contacter.getPhoneNumber(position);
        holder.title.setText(number.number);
        holder.detail.setText(number.type);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Position and number are captured at bind time, and a click with no listener
                    // set is ignored.
                    listener.onPhoneClick(position, number);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against null, so a screen built before the contact is known shows no rows.
        return contacter != null ? contacter.getPhoneNumberCount() : 0;
    }
}
