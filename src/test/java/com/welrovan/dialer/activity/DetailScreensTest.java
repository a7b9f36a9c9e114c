/*
 * Robolectric tests of the contact detail, call detail and call history screens, run against
 * DialerFixture's in-memory contacts and call-log providers. Each test seeds rows through
 * DialerFixture and starts a screen with the data URI or extra it reads. It then clicks a button
 * and checks the next intent the activity started or the rows left behind. setUp registers both
 * providers before every test, and each registration builds a fresh in-memory database, so rows
 * from one test never reach another.
 */
package com.welrovan.dialer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.ListView;

import com.welrovan.dialer.FakeTableProvider;
import com.welrovan.dialer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DialerFixture.setUp();
    }

    /**
     * Returns null when the click starts nothing, so a later getAction call on the result would
     * throw.
     */
    private static Intent startedBy(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void contactDetailCallsAndMessagesItsNumber() {
        // DialerFixture.contact stores the lookup key as key- plus the name, so the lookup URI
        // built from the id and key-Ann matches that row.
        long id = DialerFixture.contact("Ann", "555-0100");
        ContactDetailActivity detail = DialerFixture.start(ContactDetailActivity.class,
                new Intent().setData(ContactsContract.Contacts.getLookupUri(id, "key-Ann")));

        Intent call = startedBy(detail, R.id.call_button);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0100", call.getDataString());
        Intent message = startedBy(detail, R.id.message_button);
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("sms:555-0100", message.getDataString());
    }

    @Test
    public void callEntryDetailCallsTheCaller() {
        // The call row id is passed as a one-element long array under EXTRA_CALL_LOG_IDS.
        long id = DialerFixture.call("555-0100", CallLog.Calls.MISSED_TYPE, 1000L, 0);
        CallDetailActivity2 detail = DialerFixture.start(CallDetailActivity2.class,
                new Intent().putExtra("EXTRA_CALL_LOG_IDS", new long[]{id}));

        Intent call = startedBy(detail, R.id.call_button);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0100", call.getDataString());
    }

    @Test
    public void aKnownCallerWithoutALookupKeyIsSharedAsText() {
        long id = DialerFixture.call("555-0100", CallLog.Calls.INCOMING_TYPE, 1000L, 5);
        ContentValues name = new ContentValues();
        name.put(CallLog.Calls.CACHED_NAME, "Ann");
        // Only CACHED_NAME is set, giving the call a known name but no lookup URI. In that case
        // sharing is expected to send the bare number as text.
        app.getContentResolver().update(ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id), name, null, null);
        CallDetailActivity2 detail = DialerFixture.start(CallDetailActivity2.class,
                new Intent().putExtra("EXTRA_CALL_LOG_IDS", new long[]{id}));

        Intent share = startedBy(detail, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser carries the intent it wraps in EXTRA_INTENT, which is read back to check the
        // shared text.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("555-0100", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void historyDeletesTheSelectedCallsOnConfirm() {
        // Two calls share 555-0100 and one uses 555-0199, so the history screen filtered to
        // 555-0100 must list exactly two rows.
        DialerFixture.call("555-0100", CallLog.Calls.INCOMING_TYPE, 1000L, 65);
        DialerFixture.call("555-0100", CallLog.Calls.OUTGOING_TYPE, 2000L, 5);
        DialerFixture.call("555-0199", CallLog.Calls.OUTGOING_TYPE, 3000L, 5);
        CallDetailActivity history = DialerFixture.start(CallDetailActivity.class,
                new Intent().putStringArrayListExtra("EXTRA_PHONE_LIST", new ArrayList<>(Arrays.asList("555-0100"))));
        assertEquals(2, ((ListView) history.findViewById(R.id.history)).getAdapter().getCount());

        // The steps run in this order: enter delete mode, select all, press delete, then confirm
        // in the dialog that press shows.
        history.findViewById(R.id.btn_delete_call_history).performClick();
        ((CheckBox) history.findViewById(R.id.select_all_check_box)).setChecked(true);
        history.findViewById(R.id.btn_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialer_btn_confirm).performClick();
        // The confirm may complete asynchronously, so the main looper is pumped until the screen
        // finishes or five seconds pass.
        FakeTableProvider.await(history::isFinishing);

        assertTrue(history.isFinishing());
        // Only the selected number's calls are gone, and the 555-0199 row remains as the single
        // row left.
        assertEquals(0, DialerFixture.count("calls", "number = ?", "555-0100"));
        assertEquals(1, DialerFixture.count("calls", null));
    }
}
