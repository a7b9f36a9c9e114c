/*
 * Lists phone number types for picking a label. Positions map to Phone type constants, each row
 * shows the platform's localized label, and a tap reports the type through the listener. The row
 * whose text equals currentLabel is drawn selected.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.dialer.R;

/**
 * The phone types (Phone.TYPE_HOME to Phone.TYPE_MMS) and then "custom" (type 0); the row whose
 * label is the current one is selected.
 */
public class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int LAST_TYPE = Phone.TYPE_MMS;
    private final Context context;
    private final String currentLabel;
    private OnLabelItemClickListener listener;

    public interface OnLabelItemClickListener {
        void onItemClick(int phoneType);
    }

    public LabelAdapter(Context context, String currentLabel) {
        this.context = context;
        this.currentLabel = currentLabel;
    }

    public void setOnItemClickListener(OnLabelItemClickListener listener) {
        this.listener = listener;
    }

    private int typeAt(int position) {
        // Positions 0 to 19 map to types 1 to 20 (TYPE_HOME to TYPE_MMS); position 20 maps to 0,
        // the custom row.
        return position < LAST_TYPE ? position + 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // This is 12 dp in pixels: at density 2.0, the padding is 24 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundResource(R.drawable.dialer_selector_item_background);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = typeAt(position);
        TextView text = (TextView) holder.itemView;
        String label = type == 0 ? context.getString(R.string.call_custom)
                : Phone.getTypeLabel(context.getResources(), type, "").toString();
        text.setText(label);
        // Selection compares display text, so currentLabel must be the same localized string to
        // match.
        text.setSelected(label.equals(currentLabel));
        // The listener is read at click time, so one set after binding still receives clicks.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Twenty types plus the custom row, 21 rows in all.
        return LAST_TYPE + 1;
    }
}
