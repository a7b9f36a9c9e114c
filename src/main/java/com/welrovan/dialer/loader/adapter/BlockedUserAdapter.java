/*
 * Binds each blocked entry's display name to a row of the blocked-user layout and wires its
 * unblock button. A tap starts an asynchronous delete through FilteredNumberAsyncQueryHandler,
 * keyed by number, current country ISO and contact id. When the callback arrives, the listener, if
 * any, gets the item so it can update the list.
 */
package com.welrovan.dialer.loader.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.database.FilteredNumberAsyncQueryHandler;
import com.welrovan.dialer.loader.model.ContactItem;
import com.welrovan.dialer.util.ContactKeyUtils;

/** The blocked list's rows; "unblock" deletes the entry and then tells the listener. */
public class BlockedUserAdapter extends BaseLoaderAdapter<ContactItem> {

    public interface ItemChangeListener {
        void onItemChanged(ContactItem item);
    }

    private ItemChangeListener itemChangeListener;

    public BlockedUserAdapter(Context context) {
        super(context, R.layout.dialer_blocked_user_item);
    }

    public void setItemChangeListener(ItemChangeListener listener) {
        itemChangeListener = listener;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, final ContactItem item, int position) {
        ((TextView) holder.findView(R.id.blocked_name)).setText(item.displayName);
        holder.findView(R.id.blocked_unblock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap gets a new handler; the final item is captured, so the callback reports
                // the tapped entry even if the holder was rebound meanwhile.
                new FilteredNumberAsyncQueryHandler(context.getContentResolver()).deleteFilteredNumber(
                        new FilteredNumberAsyncQueryHandler.DeleteCallback() {
                            @Override
                            public void onDeleted(int rows, ContentValues values) {
                                // The listener is read when the delete finishes, so one set or
                                // cleared in between is honoured.
                                if (itemChangeListener != null) {
                                    itemChangeListener.onItemChanged(item);
                                }
                            }
                        }, item.number, ContactKeyUtils.getCurrentCountryIso(context),
                        item.contactId > 0 ? item.contactId : -1);
            }
        });
    }
}
