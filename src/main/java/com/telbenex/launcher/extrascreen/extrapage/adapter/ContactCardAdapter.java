/*
 * Shows a list of contacts as RecyclerView cards, each with an avatar and a name, and opens the
 * dialer for a contact's number when its card is tapped. The owner passes a list to setContacts,
 * which triggers a full rebind. RecyclerView's onCreateViewHolder and onBindViewHolder forward to
 * createContactViewHolder and bindContact. Until a list is set, the adapter reports no items.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.model.ContactInfo;
import com.welrovan.dialer.util.ActivityStarter;
import com.welrovan.dialer.util.CallIntents;

import java.util.List;

public class ContactCardAdapter extends RecyclerView.Adapter {

    /**
     * Used only for the no-number toast; the dial intent is started from the application context
     * instead.
     */
    private Context context;
    /**
     * Holds the caller's list by reference, as assigned in setContacts. It is null until
     * setContacts is first called, and getItemCount treats null as an empty list.
     */
    private List<ContactInfo> contacts;

    public ContactCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list and asks RecyclerView to rebind every row, since no finer change
     * notification is sent.
     */
    public void setContacts(List<ContactInfo> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.extra_page_contact_item_layout, parent, false);
        return new ContactViewHolder(itemView);
    }

    public void bindContact(ContactViewHolder holder, int position) {
        final ContactInfo contact = contacts.get(position);
        String photoUrl = contact.getPhotoUri();
        // Rows are recycled, so both branches set the avatar. Without the default-image branch, a
        // contact without a photo would keep the previous contact's picture.
        if (!TextUtils.isEmpty(photoUrl)) {
            holder.avatarImage.setImageURI(Uri.parse(photoUrl));
        } else {
            holder.avatarImage.setImageResource(R.drawable.extra_page_contact_defaltu);
        }
        holder.nameText.setText(contact.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = contact.getPhoneNumber();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(context, R.string.launcher_contact_card_item_no_number, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = CallIntents.newDialIntent(phoneNumber);
                    // The intent is started from the application context rather than an activity,
                    // and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityStarter.startSafely(LauncherApplication.getAppContext(), intent);
                }

                // Reported on every tap, including taps that only show the no-number toast.
                UserBehaviorReporter.getInstance().report(false, "launcher_negativescreen_contact", "action", "1", "display", "0");
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ContactViewHolder instances.
        bindContact((ContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    /**
     * Looks up the avatar and name views once per inflated row, so binding does no view lookups.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        TextView nameText;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.contact_item_user_avatar);
            nameText = (TextView) itemView.findViewById(R.id.contact_item_user_name);
        }
    }
}
