/*
 * Fills a horizontal list with up to five phone entries, ordered by how often they were contacted.
 * The query runs in the constructor and again on each resume. Without READ_CONTACTS, or with no
 * rows, the adapter gets an empty list.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.adapter.ContactCardAdapter;
import com.telbenex.launcher.extrascreen.extrapage.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts card: the most called contacts, read again at each resume.
 */
public class ContactCardHolder extends CardHolder {
    private static final int MAX_CONTACTS = 5;

    /**
     * The item view's context, used for the permission check, the content resolver and the
     * adapter.
     */
    private final Context context;
    private final ContactCardAdapter adapter;

    public ContactCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        adapter = new ContactCardAdapter(context);
        RecyclerView list = (RecyclerView) itemView.findViewById(R.id.contact_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Loads the first data here so the card is filled before any resume call.
        resume();
    }

    @Override
    public void bind() {
    }

    public void resume() {
        List<ContactInfo> contacts = new ArrayList<ContactInfo>();
        if (ActionDispatcher.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            // Each row of the phone table is one number, so a contact with two numbers can take
            // two of the five places.
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                    null, null, ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED + " DESC");
            if (cursor != null) {
                // Stops at five entries, or sooner when the cursor runs out.
                while (cursor.moveToNext() && contacts.size() < MAX_CONTACTS) {
                    contacts.add(new ContactInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                }
                cursor.close();
            }
        }
        // Always called, so the list is replaced even when permission was revoked since the last
        // load.
        adapter.setContacts(contacts);
    }

    public void pause() {
    }

    public void stop() {
    }

    /**
     * 0 when the permission is missing or there are no phone rows.
     */
    public int getCount() {
        return adapter.getItemCount();
    }
}
