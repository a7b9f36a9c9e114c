/*
 * Asks the user to confirm deleting one contact. On confirm it either deletes the contact directly
 * or, on MIUI ROMs, opens the contact's system view so the deletion happens there. Either way,
 * confirming dismisses the dialog, posts a ContactDeletedEvent on the default EventBus and
 * finishes the host activity. The host has to be an Activity because the dialog both starts an
 * activity from it and finishes it.
 */
package com.welrovan.dialer.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.cmcm.launcher.utils.LauncherUtils;
import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.event.ContactDeletedEvent;
import com.welrovan.dialer.model.Contact;
import com.welrovan.dialer.util.CallIntents;
import com.welrovan.dialer.util.ContactsUtils;

import org.greenrobot.eventbus.EventBus;

public class DeleteContactDialog extends SmartDialog implements View.OnClickListener {

    private Contact contact;
    private Activity activity;

    private boolean isMiui;

    public DeleteContactDialog(Activity activity, Contact contact) {
        super(activity);
        // The views are built before activity and contact are set. The click handler reads both
        // only later, when a button is pressed.
        initViews();
        this.activity = activity;
        this.contact = contact;
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialer_contacts_delete_dialog, null);
        view.findViewById(R.id.ok).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // On MIUI the description is replaced with text saying deletion goes through the system
        // screen, and isMiui chooses that path in onClick.
        if (LauncherUtils.isMiuiRom()) {
            isMiui = true;
            TextView tvDeleteDesc = (TextView) view.findViewById(R.id.tv_delete_desc);
            tvDeleteDesc.setText(R.string.dialer_adapt_delete_via_system);
        }
        setContentView(view);
    }

    @Override
    public FrameLayout.LayoutParams createLayoutParams() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        width *= widthRatio;
        return new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok) {
            if (contact != null) {
                Logger2.d("DeleteContactDialog", "Click dialog's 'delete contact button' !!! isMIUI = " + isMiui);
                if (!isMiui) {
                    ContactsUtils.deleteContact(getContext(), contact.getUri());
                } else {
                    activity.startActivity(CallIntents.newViewIntent(contact.getUri()));
                }
            }
            // These steps run even when contact is null or the MIUI path only opened a screen, so
            // subscribers get the event either way.
            dismiss();
            EventBus.getDefault().post(new ContactDeletedEvent());
            activity.finish();
        } else if(id == R.id.cancel){
            dismiss();
        }

    }
}
