/*
 * Shows one row per contact held by a CortanaRequest, with the contact's name and primary phone
 * number. The adapter reads every row and the row count straight from the request, so it never
 * keeps a copy of its own. A tap passes the row's position and contact to the listener that was
 * set, if any.
 */
package com.telbenex.thirdsdk.cortana.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.contacts.model.Contacter;
import com.telbenex.thirdsdk.cortana.contacts.model.CortanaRequest;

/**
 * One row per matching contact; a tap picks the contact.
 */
public class ContacterAdapter extends RecyclerView.Adapter<RowHolder> {
    private final Context context;
    /**
     * The request is the only store of rows; the adapter notices no change to it unless notified.
     */
    private final CortanaRequest request;
    private OnContacterClickListener listener;

    public interface OnContacterClickListener {
        void onContacterClick(int position, Contacter contacter);
    }

    public ContacterAdapter(Context context, CortanaRequest request) {
        this.context = context;
        this.request = request;
    }

    public void setOnContacterClickListener(OnContacterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.cortana_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, final int position) {
        // Positions run from 0 to getContactCount() - 1, the same indexes the request uses.
        final Contacter contacter = request.getContact(position);
        holder.title.setText(contacter.displayName);
        // A contact with no numbers shows an empty detail, so no primary number is asked for.
        holder.detail.setText(contacter.getPhoneNumberCount() > 0 ? contacter.getPrimaryPhoneNumber().number : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Position and contact are captured at bind time, and a click with no listener
                    // set does nothing.
                    listener.onContacterClick(position, contacter);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null request gives zero rows, so onBindViewHolder is never called with it.
        return request != null ? request.getContactCount() : 0;
    }
}
