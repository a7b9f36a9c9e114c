/*
 * Drives the dialer's list screens under Robolectric. Each test seeds a call or a contact through
 * DialerFixture, opens DialerActivity on a chosen tab, and waits for the list's adapter to report
 * rows. It then clicks a row and checks the intent the activity recorded. openTab puts the tab
 * index in an extra and looks for the requested page among the child fragments of the fragment
 * tagged "list". DialerFixture.setUp runs before each test, ahead of any seeding.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.welrovan.dialer.FakeTableProvider;
import com.welrovan.dialer.R;
import com.welrovan.dialer.calllog.CallLogFragment;
import com.welrovan.dialer.list.AllContactsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentsAndContactsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DialerFixture.setUp();
    }

    /**
     * Returns the first child fragment of the "list" host that is an instance of page. The tab
     * extra picks the starting page; these tests use 0 for contacts and 1 for recents. It throws
     * AssertionError instead of returning null, so a missing page fails the test right at the
     * call.
     */
    private <T extends Fragment> T openTab(int tab, Class<T> page) {
        DialerActivity activity = Robolectric.buildActivity(DialerActivity.class,
                new Intent(app, DialerActivity.class).putExtra("EXTRA_SHOW_TAB", tab)).setup().get();
        Fragment lists = activity.getSupportFragmentManager().findFragmentByTag("list");
        for (Fragment fragment : lists.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return page.cast(fragment);
            }
        }
        throw new AssertionError("no " + page);
    }

    @Test
    public void recentsRowOpensItsCallAndLongPressOpensTheClean() {
        long id = DialerFixture.call("555-0100", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 30);
        CallLogFragment recents = openTab(1, CallLogFragment.class);
        final RecyclerView list = (RecyclerView) recents.getView().findViewById(R.id.recycler_view);
        // The adapter is filled asynchronously, so no row is read until it reports at least one
        // item.
        FakeTableProvider.await(() -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no child views until it is measured and laid out. The fixed 480
        // by 800 size gives it room, so getChildAt(0) holds the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0).findViewById(R.id.primary_action_view);

        row.performClick();
        // Reading the recorded intent here means the long-press check below reads the intent from
        // the long click, not this one.
        Intent detail = shadowOf(recents.getActivity()).getNextStartedActivity();
        assertEquals(CallDetailActivity2.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries call ids as a long array. One seeded call gives a one-element
        // array holding the id that seeding returned.
        assertArrayEquals(new long[]{id}, detail.getLongArrayExtra("EXTRA_CALL_LOG_IDS"));

        row.performLongClick();
        assertEquals(CallLogCleanActivity.class.getName(),
                shadowOf(recents.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactTapOpensItsDetailAndTheButtonAddsOne() {
        long id = DialerFixture.contact("Ann", "555-0100");
        AllContactsFragment contacts = openTab(0, AllContactsFragment.class);
        final ListView list = (ListView) contacts.getView().findViewById(R.id.contacts_list);
        FakeTableProvider.await(() -> list.getAdapter().getCount() > 0);

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(contacts.getActivity()).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The data uri is the lookup uri built from the contact id and the lookup key string given
        // here.
        assertEquals(ContactsContract.Contacts.getLookupUri(id, "key-Ann"), detail.getData());

        // On the contacts tab the floating button adds a contact.
        contacts.getActivity().findViewById(R.id.floating_action_button).performClick();
        Intent editor = shadowOf(contacts.getActivity()).getNextStartedActivity();
        assertEquals(EditContactActivity.class.getName(), editor.getComponent().getClassName());
        // The editor intent carries no contact uri, which separates adding a contact from editing
        // one.
        assertEquals(null, editor.getData());
    }
}
