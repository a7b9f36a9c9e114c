package com.welrovan.dialer.list;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.welrovan.dialer.database.ContactsDatabase;
import com.welrovan.dialer.dialpad.SmartDialInitializer;

/**
 * The matches of the digits typed on the dialpad: contacts whose name spelled in dialpad digits,
 * or whose number, contains them. A tap calls the number.
 */
public class SmartDialSearchFragment extends SearchFragment {

    public void setQuery(String query) {
        setQuery(query, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialpad shows the digits, so the search box is not needed here.
        ((View) searchInput.getParent()).setVisibility(View.GONE);
    }

    @Override
    protected Cursor queryMatches(String query) {
        if (TextUtils.isEmpty(query) || getActivity() == null) {
            return null;
        }
        String like = "%" + query + "%";
        return ContactsDatabase.getInstance(getActivity()).getReadableDatabase().rawQuery(
                "SELECT rowid AS _id, display_name, data1, contact_id, lookup, raw_contact_id FROM "
                        + SmartDialInitializer.TABLE + " WHERE t9_name LIKE ? OR number_digits LIKE ?"
                        + " ORDER BY display_name", new String[]{like, like});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        ((ListActionListener) getActivity()).showDialOptions(column(cursor, "data1"), false, 0);
    }
}
