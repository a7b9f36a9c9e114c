package com.welrovan.dialer.list;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.welrovan.dialer.R;

/**
 * A search box over a list of phone rows (display name and number). Subclasses say which rows
 * match a query and what a tap does. Back tells the search listener, or else the host activity when
 * it is one, that the search was left.
 */
public abstract class SearchFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** What the host does when the search asks to go back. */
    public interface HostInterface {
        void onBackRequested();
    }

    private String query = "";
    private boolean autoFocus;
    private String phoneNumber;
    private SearchListener searchListener;
    protected EditText searchInput;
    protected View backButton;
    private SimpleCursorAdapter adapter;

    /** The phone rows that match; columns _id, display_name, data1 (number), contact_id, lookup, raw_contact_id. */
    protected abstract Cursor queryMatches(String query);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialer_search_fragment, container, false);
        searchInput = (EditText) view.findViewById(R.id.search_input);
        backButton = view.findViewById(R.id.search_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        ListView list = (ListView) view.findViewById(R.id.search_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        searchInput.setText(query);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setQuery(s.toString(), false);
            }
        });
        if (autoFocus) {
            searchInput.requestFocus();
        }
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.changeCursor(null);
    }

    /** Sets the query; with updateInput the search box shows it too. */
    public void setQuery(String query, boolean updateInput) {
        this.query = query == null ? "" : query;
        if (updateInput && searchInput != null) {
            searchInput.setText(this.query);
        }
        refresh();
    }

    public String getQuery() {
        return query;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /** The number to add to the contact the user picks; null for a plain search. */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public SimpleCursorAdapter getAdapter() {
        return adapter;
    }

    protected void closeSearch() {
        if (searchListener != null) {
            searchListener.onSearchCancelled();
        } else if (getActivity() instanceof SearchListener) {
            ((SearchListener) getActivity()).onSearchCancelled();
        } else if (getActivity() instanceof HostInterface) {
            ((HostInterface) getActivity()).onBackRequested();
        }
    }

    private void refresh() {
        if (adapter != null) {
            adapter.changeCursor(queryMatches(query));
        }
    }

    /** The row's column as a string, for subclasses' taps. */
    protected static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }
}
