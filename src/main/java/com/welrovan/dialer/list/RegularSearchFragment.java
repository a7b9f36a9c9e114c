/*
 * Searches the contacts provider's phone rows whose display name or number contains the query,
 * sorted by name, and acts on the tapped row. With no number to add, a tap opens the raw contact's
 * detail screen; with one, it opens that contact's editor carrying the number and closes the
 * search. The dialpad and back flags are read only in onViewCreated, so they must be set before
 * the view is created.
 */
package com.welrovan.dialer.list;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.welrovan.dialer.activity.ContactDetailActivity;
import com.welrovan.dialer.activity.EditContactActivity;

/**
 * Searches contacts by name or number. A tap opens the contact, or, when a number is to be added,
 * the contact's editor with that number.
 */
public class RegularSearchFragment extends SearchFragment {
    private boolean dialpadVisible = true;
    private boolean backVisible = true;

    /**
     * These are the columns the base list shows (name, number) and those onItemClick reads (raw
     * contact id, contact id, lookup key).
     */
    private static final String[] PROJECTION = {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
            Phone.CONTACT_ID, Phone.LOOKUP_KEY, Phone.RAW_CONTACT_ID};

    @Override
    protected Cursor queryMatches(String query) {
        // The query is wrapped in % on both sides, so "12" matches any name or number containing
        // 12, and the same pattern is bound to both placeholders.
        String like = "%" + query + "%";
        return getActivity().getContentResolver().query(Phone.CONTENT_URI, PROJECTION,
                Phone.DISPLAY_NAME + " LIKE ? OR " + Phone.NUMBER + " LIKE ?", new String[]{like, like},
                Phone.DISPLAY_NAME);
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton.setVisibility(backVisible ? View.VISIBLE : View.GONE);
        // With the dialpad, the search box takes numbers from the phone keypad.
        searchInput.setInputType(dialpadVisible ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
    }

    public void setDialpadVisible(boolean visible) {
        dialpadVisible = visible;
    }

    public void setBackVisible(boolean visible) {
        backVisible = visible;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        // A null or empty number means a plain search.
        if (TextUtils.isEmpty(getPhoneNumber())) {
            long rawContactId = cursor.getLong(cursor.getColumnIndexOrThrow(Phone.RAW_CONTACT_ID));
            ContactDetailActivity.startByUri(getActivity(),
                    ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId));
        } else {
            // A lookup URI built from the contact id and lookup key lets the provider resolve the
            // contact even after its id changes.
            Uri lookupUri = ContactsContract.Contacts.getLookupUri(
                    cursor.getLong(cursor.getColumnIndexOrThrow(Phone.CONTACT_ID)), column(cursor, Phone.LOOKUP_KEY));
            Intent intent = new Intent(getActivity(), EditContactActivity.class);
            intent.setData(lookupUri);
            intent.putExtra("DIALER_EXTRA_CONTACT_NUMBER", getPhoneNumber());
            intent.putExtra("DIALER_EXTRA_OPEN_DETAIL", true);
            startActivity(intent);
            // Once the editor is launched, the search is left through the listener or host.
            closeSearch();
        }
    }
}
