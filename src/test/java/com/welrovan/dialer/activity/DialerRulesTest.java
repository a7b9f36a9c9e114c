/*
 * Robolectric tests of rules across DialerActivity, the detail and history screens and
 * DialerMarketActivity. They cover the contacts tab's permission prompt, the order in which back
 * closes the dialpad, search and screen, and the page chosen for an out-of-range tab. They also
 * cover theme choice by personality extra, the number list sent to call history, and the duration
 * format. Every test starts screens through DialerFixture.start after setUp registers the fake
 * providers and grants permissions. One test denies the contacts permissions before starting.
 */
package com.welrovan.dialer.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovan.dialer.FakeTableProvider;
import com.welrovan.dialer.R;
import com.welrovan.dialer.guide.DialerGuidePrefsImpl;
import com.welrovan.dialer.list.AllContactsFragment;
import com.welrovan.dialer.list.ListsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialerRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DialerFixture.setUp();
    }

    private ListsFragment lists(DialerActivity activity) {
        // The ListsFragment is found by its tag list in the activity's support fragment manager.
        return (ListsFragment) activity.getSupportFragmentManager().findFragmentByTag("list");
    }

    @Test
    public void contactsTabAsksForThePermissionAndLoadsOnlyWhenGranted() {
        // Denying after setUp's grant undoes it, so the activity starts without contacts access
        // although a contact row already exists.
        shadowOf((Application) app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        DialerFixture.contact("Ann", "555-0100");
        DialerActivity activity = DialerFixture.start(DialerActivity.class, new Intent(app, DialerActivity.class).putExtra("EXTRA_SHOW_TAB", 0));
        AllContactsFragment contacts = null;
        // The contacts page is a child fragment of the lists fragment, picked out by its type.
        for (Fragment fragment : lists(activity).getChildFragmentManager().getFragments()) {
            if (fragment instanceof AllContactsFragment) {
                contacts = (AllContactsFragment) fragment;
            }
        }
        View empty = contacts.getView().findViewById(R.id.empty_list_view);
        ListView list = (ListView) contacts.getView().findViewById(R.id.contacts_list);
        // With access denied the empty view shows even though the fixture holds a contact.
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The system answers the request: refused while the permission is denied.
        clickAction(empty);
        // The click is recorded as a permission request with code 64, and the empty view is still
        // visible afterwards.
        assertEquals(64, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(View.VISIBLE, empty.getVisibility());

        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        clickAction(empty);
        // Granting and clicking again starts a load of the single fixture contact; the looper is
        // pumped until the adapter holds it or five seconds pass.
        FakeTableProvider.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Clicks the action button of an empty view (its last child). */
    private static void clickAction(View empty) {
        android.view.ViewGroup group = (android.view.ViewGroup) empty;
        // The empty view must be a ViewGroup whose last child is the action button, or the cast or
        // click lands elsewhere.
        group.getChildAt(group.getChildCount() - 1).performClick();
    }

    @Test
    public void backClosesTheDialpadThenTheSearchThenTheScreen() {
        DialerGuidePrefsImpl.getInstance().setDescriptionSeen();
        // The touch-dialer action with tab 1 opens with the dialpad shown, the first layer a back
        // press must close.
        DialerActivity activity = DialerFixture.start(DialerActivity.class, new Intent(app, DialerActivity.class)
                .setAction("com.android.phone.action.TOUCH_DIALER").putExtra("EXTRA_SHOW_TAB", 1));
        assertTrue(activity.isDialpadShown());
        activity.onBackPressed();
        // With a false condition await waits its full five seconds, letting work posted by the
        // back press run before the check.
        FakeTableProvider.await(() -> false);
        assertFalse(activity.isDialpadShown());

        activity.showSearch();
        FakeTableProvider.await(() -> false);
        assertTrue(activity.isInSearchMode());
        activity.onBackPressed();
        assertFalse(activity.isInSearchMode());
        // Back leaves search mode without finishing; only a third press, with neither dialpad nor
        // search open, finishes the activity.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTabPastThePagesIsIgnored() {
        // A tab of 5 lies past the pages and leaves the list on page 1, while 0 selects the first
        // page.
        DialerActivity outOfRange = DialerFixture.start(DialerActivity.class, new Intent(app, DialerActivity.class).putExtra("EXTRA_SHOW_TAB", 5));
        assertEquals(1, lists(outOfRange).getCurrentPage());
        DialerActivity contacts = DialerFixture.start(DialerActivity.class, new Intent(app, DialerActivity.class).putExtra("EXTRA_SHOW_TAB", 0));
        assertEquals(0, lists(contacts).getCurrentPage());
    }

    private int colorPrimary(android.app.Activity activity) {
        TypedValue value = new TypedValue();
        // The true argument follows references, so data holds the final color value rather than a
        // resource reference.
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void halfPersonalityPicksTheHalfTheme() {
        DialerMarketActivity half = DialerFixture.start(DialerMarketActivity.class,
                new Intent().putExtra("EXTRA_CONTACT_PERSONALITY_TYPE", "half_personality"));
        // half_personality must give dialer_fab_pressed_color as colorPrimary, and
        // none_personality the call-log primary color.
        assertEquals(app.getResources().getColor(R.color.dialer_fab_pressed_color), colorPrimary(half));
        DialerMarketActivity plain = DialerFixture.start(DialerMarketActivity.class,
                new Intent().putExtra("EXTRA_CONTACT_PERSONALITY_TYPE", "none_personality"));
        assertEquals(app.getResources().getColor(R.color.dialer_call_log_primary_color), colorPrimary(plain));
    }

    @Test
    public void historyGetsEachNumberOnceWithoutSeparators() {
        long id = DialerFixture.contact("Ann", "555-0100");
        android.content.ContentValues second = new android.content.ContentValues();
        second.put("raw_contact_id", id);
        second.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        second.put("data1", "5550100");
        // This goes through the content resolver, so the fixture's insert writes to the data table
        // and fills contact_id from raw_contact_id.
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, second);
        ContactDetailActivity detail = DialerFixture.start(ContactDetailActivity.class,
                new Intent().setData(ContactsContract.Contacts.getLookupUri(id, "key-Ann")));

        detail.findViewById(R.id.call_history).performClick();
        Intent history = shadowOf(detail).getNextStartedActivity();
        // 555-0100 and 5550100 are the same number once separators are removed, and the history
        // intent must carry that single form once.
        assertEquals(new ArrayList<>(Arrays.asList("5550100")), history.getStringArrayListExtra("EXTRA_PHONE_LIST"));
    }

    @Test
    public void durationsShowMinutesFromSixtySeconds() {
        // The 65-second call has the later date, so it is expected at row 0. It shows as 1 minute
        // 5 seconds, while the 59-second call stays under a minute and uses the short format.
        DialerFixture.call("555-0100", CallLog.Calls.INCOMING_TYPE, 2000L, 65);
        DialerFixture.call("555-0100", CallLog.Calls.OUTGOING_TYPE, 1000L, 59);
        CallDetailActivity history = DialerFixture.start(CallDetailActivity.class,
                new Intent().putStringArrayListExtra("EXTRA_PHONE_LIST", new ArrayList<>(Arrays.asList("555-0100"))));
        ListView list = (ListView) history.findViewById(R.id.history);
        assertEquals(app.getString(R.string.callDetailsDurationFormat, 1L, 5L), duration(list, 0));
        assertEquals(app.getString(R.string.callDetailsShortDurationFormat, 59L), duration(list, 1));
    }

    private static String duration(ListView list, int position) {
        // A fresh row view is bound for the position through the adapter, so the text is read
        // without laying out the list.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.duration)).getText().toString();
    }
}
