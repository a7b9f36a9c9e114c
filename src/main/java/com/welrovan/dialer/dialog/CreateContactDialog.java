/*
 * Offers a choice between creating a new contact and adding to an existing one, passes the pick to
 * a ContactDialogListener, then closes. A button pick calls the listener and then dismisses.
 * Cancelling by back press or an outside touch goes through the cancel listener to onCancel2
 * instead.
 */
package com.welrovan.dialer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrovan.dialer.R;

public class CreateContactDialog extends SmartDialog implements View.OnClickListener {
    private String newContactText;
    private ContactDialogListener listener;

    public interface ContactDialogListener {
        void onCreateNew();

        void onAddExisting();

        void onCancel2();
    }

    public CreateContactDialog(Context context, ContactDialogListener l) {
        super(context);
        // initViews runs before listener is assigned. This works because every callback reads the
        // field when the event happens, not during setup.
        initViews();
        listener = l;
    }

    private void initViews() {
        TextView tvNewContact;
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialer_contacts_create_dialog, null);
        newContactText = getContext().getString(R.string.dialer_new_contact);

        tvNewContact = (TextView) convertView.findViewById(R.id.new_contact);
        // The label comes from a string resource and is upper-cased in code, whatever case the
        // resource uses.
        tvNewContact.setText(newContactText.toUpperCase());
        tvNewContact.setOnClickListener(this);

        convertView.findViewById(R.id.add_contact_existed).setOnClickListener(this);

        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null)
                    listener.onCancel2();
            }
        });
        this.setContentView(convertView);
    }

    @Override
    public FrameLayout.LayoutParams createLayoutParams() {
        // The width is the screen width times widthRatio, truncated to int: 1080 px at 0.9 gives
        // 972. The height fills the parent frame.
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        width *= widthRatio;
        return new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_contact) {
            if (listener != null)
                listener.onCreateNew();
            // dismiss does not fire the cancel listener, so a pick is never also reported as
            // onCancel2.
            dismiss();
        } else if (id == R.id.add_contact_existed) {
            if (listener != null)
                listener.onAddExisting();
            dismiss();
        }
    }
}
