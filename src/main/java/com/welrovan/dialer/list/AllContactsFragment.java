/*
 * Shows the device contacts in a list loaded by a ContactLoader, sorted by display name, and
 * builds the side bar's letter sections from the loaded rows. onResume starts the loader only when
 * the contacts permission is held. Otherwise it shows an empty view whose button requests the
 * permission and restarts the loader on success. When the loaded cursor is a ContactMergeCursor,
 * its first rows form a "*" section ahead of the letters. Letter touches scroll the list to the
 * first row of that section, and a row tap opens the contact's raw contact in
 * ContactDetailActivity.
 */
package com.welrovan.dialer.list;

import android.Manifest;
import android.support.v4.app.LoaderManager;
import android.content.ContentUris;
import android.support.v4.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.cmcm.launcher.app.BaseFragment;
import com.cmcm.launcher.utils.ActionDispatcher;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.ContactDetailActivity;
import com.welrovan.dialer.loader.ContactLoader;
import com.welrovan.dialer.loader.ContactMergeCursor;
import com.welrovan.dialer.widget.EmptyContentView;
import com.welrovan.dialer.widget.SideBar;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The contacts tab: starred contacts first, then all by name, with a letter bar to jump by initial.
 * A tap opens the contact. Without the contacts permission it offers to ask for it.
 */
public class AllContactsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, SideBar.TouchingLetterListener, EmptyContentView.EmptyContentActionListener {

    /**
     * Column order matters: onLoadFinished reads the name at index 1, and onItemClick reads the
     * raw contact id at index 3.
     */
    private static final String[] PROJECTION = {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY,
            Contacts.NAME_RAW_CONTACT_ID};

    private ListView listView;
    private SideBar sideBar;
    private EmptyContentView emptyView;
    private SimpleCursorAdapter adapter;
    /** The first row of each section of the side bar. */
    private final ArrayList<Integer> sectionRows = new ArrayList<>();
    /**
     * Runs parallel to sectionRows: the label at index i starts at row sectionRows.get(i).
     */
    private final ArrayList<String> sections = new ArrayList<>();

    public static void reportAction(String action) {
        UserBehaviorReporter.getInstance().report(false, "launcher_contacts", "action", action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialer_all_contacts_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.contacts_list);
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
                new String[]{Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        sideBar = (SideBar) view.findViewById(R.id.side_bar);
        sideBar.setTextView((TextView) view.findViewById(R.id.side_bar_hint));
        sideBar.setOnTouchingLetterChangedListener(this);
        emptyView = (EmptyContentView) view.findViewById(R.id.empty_list_view);
        emptyView.setDescription(R.string.dialer_permission_no_contacts_with_add);
        emptyView.setActionLabel(R.string.dialer_adapt_button_permission_set);
        emptyView.setActionClickedListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so a permission granted or revoked elsewhere is picked up when
        // the tab comes back.
        boolean granted = ActionDispatcher.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        emptyView.setVisibility(granted ? View.GONE : View.VISIBLE);
        if (granted) {
            // On later resumes, initLoader reuses the existing loader instead of querying again.
            getLoaderManager().initLoader(R.id.contacts_list, null, this);
        }
    }

    @Override
    public void onActionClicked() {
        // Request code 64 goes with the contacts permission.
        requestPermission(new ActionDispatcher.PermissionCallback() {
            @Override
            public void onPermissionResult(int requestCode, boolean granted, ActionDispatcher.PermissionState state) {
                // The result can arrive after the fragment has left its activity, hence isAdded;
                // restartLoader builds a fresh loader whether or not one existed.
                if (granted && isAdded()) {
                    emptyView.setVisibility(View.GONE);
                    getLoaderManager().restartLoader(R.id.contacts_list, null, AllContactsFragment.this);
                }
            }
        }, 64, ActionDispatcher.CONTACTS_PERMISSION);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        ContactLoader loader = new ContactLoader(getActivity());
        loader.setUri(Contacts.CONTENT_URI);
        loader.setProjection(PROJECTION);
        loader.setSortOrder(Contacts.DISPLAY_NAME);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        sections.clear();
        sectionRows.clear();
        // Only a ContactMergeCursor reports how many leading rows are starred; any other cursor
        // gets no "*" section.
        int starred = cursor instanceof ContactMergeCursor ? ((ContactMergeCursor) cursor).getFirstCount() : 0;
        if (starred > 0) {
            sections.add("*");
            sectionRows.add(0);
        }
        // The loop stops when moveToPosition fails past the last row. Each letter is recorded
        // once, at its first row: two starred rows followed by Amy, Anna and Bob give the sections
        // *, A and B at rows 0, 2 and 4.
        for (int row = starred; cursor.moveToPosition(row); row++) {
            String name = cursor.getString(1);
            // Names without text go under "#"; the others use their first character, uppercased in
            // the device locale.
            String letter = TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase(Locale.getDefault());
            if (!sections.contains(letter)) {
                sections.add(letter);
                sectionRows.add(row);
            }
        }
        // The side bar receives the labels in list order.
        sideBar.setSection(sections.toArray(new String[sections.size()]));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns the adapter's cursor moved to the tapped row.
        Cursor cursor = (Cursor) adapter.getItem(position);
        long rawContactId = cursor.getLong(3);
        // The detail screen is opened with the raw contact URI built from that id.
        ContactDetailActivity.startByUri(getActivity(), ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId));
        reportAction("1");
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // Letters that have no rows are ignored.
        int index = sections.indexOf(letter);
        if (index >= 0) {
            listView.setSelection(sectionRows.get(index));
        }
    }

    @Override
    public void onTouchingPositionChanged(int position) {
    }
}
