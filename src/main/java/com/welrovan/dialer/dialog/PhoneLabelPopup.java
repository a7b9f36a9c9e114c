/*
 * Shows a dropdown of phone number labels under a TextView and reports the chosen label for a
 * given row through OnLabelSelectedListener. Choosing a standard type writes its system label into
 * the anchor and reports it at once. The custom entry, value 0, opens a CreateCustomDialog; the
 * name submitted there goes into the anchor and is reported with label 0. Any tap closes the
 * popup, even before the custom dialog returns. Each showPopup call replaces the stored anchor,
 * row and popup, so the custom-name callback acts on the latest call.
 */
package com.welrovan.dialer.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.list.LabelAdapter;

public class PhoneLabelPopup {

    private OnLabelSelectedListener listener;

    private Context context;
    private PopupWindow popup;
    private LabelAdapter adapter;
    private TextView anchorView;
    private int rowIndex;

    /**
     * Every custom-label dialog this object opens shares this listener. An empty name, including
     * input of only spaces once the dialog trims it, changes nothing and only closes the popup.
     */
    private final CreateCustomDialog.NameInputListener nameListener = new CreateCustomDialog.NameInputListener() {
        @Override
        public void onSubmit(String text) {
            if (TextUtils.isEmpty(text)) {
                dismissPopup();
            } else {
                if (anchorView != null) anchorView.setText(text);
                if (listener != null) listener.onLabelSelected(0, rowIndex, text);
                dismissPopup();
            }
        }
    };

    @Nullable
    public PopupWindow showPopup(final Context ctx, final TextView anchor, final int labelType, int rowIndex) {
        this.anchorView = anchor;
        this.rowIndex = rowIndex;
        this.context = ctx;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialer_custom_lable_pop, null);
        RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LabelAdapter(context, anchor.getText().toString());
        rv.setAdapter(adapter);
        // Measuring with unspecified specs gives the popup the list's natural width and height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), false);
        popup.setBackgroundDrawable(new ColorDrawable());
        // Touches outside the popup are delivered to it, and PopupWindow uses a set background
        // drawable to dismiss on those touches.
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        // The popup is not focusable, so the window behind it keeps focus and key input.
        popup.setFocusable(false);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popup.showAsDropDown(anchor);
        adapter.setOnItemClickListener(new LabelAdapter.OnLabelItemClickListener() {
            @Override
            public void onItemClick(int label) {
                if (label == 0) {
                    // The current anchor text is used as prefill only when labelType is 0, the
                    // custom label, and the text is not empty. Otherwise the dialog opens blank.
                    if (labelType == 0 && !TextUtils.isEmpty(anchorView.getText())) {
                        CreateCustomDialog.create(ctx, nameListener, anchorView.getText().toString()).show();
                    } else {
                        CreateCustomDialog.create(ctx, nameListener).show();
                    }
                } else {
                    if (context != null) {
                        // getTypeLabel returns the third argument only for the custom type, and
                        // this branch never passes that type, so the empty string is never used.
                        anchor.setText(ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), label, ""));
                        if (listener != null) listener.onLabelSelected(label, PhoneLabelPopup.this.rowIndex, "");
                    }
                }
                dismissPopup();
            }
        });
        return popup;
    }

    public void setListener(OnLabelSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * This does nothing until showPopup has created a popup.
     */
    public void dismissPopup() {
        if (popup != null)
            popup.dismiss();
    }

    public interface OnLabelSelectedListener {
        /**
         * Callback method to be invoked when a label is selected
         *
         * @param label    phone type, 0 for a custom label
         * @param rowIndex row index passed to showPopup
         * @param value    custom label text when label == 0, otherwise empty
         */
        void onLabelSelected(int label, int rowIndex, String value);
    }
}
