/*
 * Tests for the clean-screen adapters: the category list, call history deletion, contact deletion
 * in slices, and how a call row is coloured and iconed. The host helper puts an adapter into a
 * measured, laid-out RecyclerView attached to the Activity, so rows are bound and exist as
 * children. Deletions report through CallDetailHistoryListener.onDeleteFinished into the shared
 * calls log, and the tests wait on that log with FakeTableProvider.await before asserting, because
 * the report need not arrive before deleteSelected returns.
 */
package com.welrovan.dialer.loader.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrovan.dialer.FakeTableProvider;
import com.welrovan.dialer.R;
import com.welrovan.dialer.calllog.CallTypeIconsView;
import com.welrovan.dialer.database.DatabaseHelperProvider;
import com.welrovan.dialer.listener.CallDetailHistoryListener;
import com.welrovan.dialer.loader.model.CallLogItem;
import com.welrovan.dialer.loader.model.CleanCategoryItem;
import com.welrovan.dialer.loader.model.ContactItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanListsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /** Hosts the adapter in a laid-out list, as the clean screens do. */
    private RecyclerView host(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Attaches the list to the Activity's window before it is measured.
        activity.setContentView(list);
        // With exact 480 by 2000 specs, LinearLayoutManager lays out the rows, and getChildAt then
        // finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Builds a call-log item whose normalized number is "+1" followed by the number, so
     * "6505551234" becomes "+16505551234"; answered calls are typed INCOMING and the rest MISSED.
     */
    private static CallLogItem call(String number, long date, boolean answered) {
        CallLogItem item = new CallLogItem();
        item.number = number;
        item.normalizedNumber = "+1" + number;
        item.date = date;
        item.answered = answered;
        item.callType = answered ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.MISSED_TYPE;
        return item;
    }

    @Test
    public void aCategoryRowShowsItsCountAndReportsTheClick() {
        CleanCategoryItem item = new CleanCategoryItem();
        item.title = "No phone";
        item.type = 1;
        // The category holds one contact, which is the count its row is expected to show.
        item.getContacts().add(new ContactItem());
        CleanCategoryAdapter adapter = new CleanCategoryAdapter(activity);
        adapter.setCategoryClickListener(new CleanCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position, CleanCategoryItem clicked) {
                calls.add(position + " " + clicked.title);
            }
        });
        adapter.setData(Arrays.asList(item));
        View row = host(adapter).getChildAt(0);
        assertEquals("1", ((TextView) row.findViewById(R.id.contact_count)).getText().toString());
        row.performClick();
        // The click reports the row's adapter position 0 with the clicked item.
        assertEquals("[0 No phone]", calls.toString());
    }

    @Test
    public void selectedCallsAreDeletedAndCounted() {
        FakeTableProvider.register(CallLog.AUTHORITY);
        // Two provider rows share the same number, dated 1000 and 2000.
        for (long date : new long[]{1000L, 2000L}) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, "6505551234");
            values.put(CallLog.Calls.DATE, date);
            activity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }
        // Lists the 1000 call and a 3000 call of another number that is not in the provider. The
        // report is "deleted 2" and the list empties, yet one provider row is left: the 2000 call
        // of the same number was not matched.
        ClearCallHistoryAdapter adapter = deleteAll(call("6505551234", 1000L, true), call("6505559999", 3000L, true));

        assertEquals("[deleted 2]", calls.toString());
        assertEquals(0, adapter.getItemCount());
        try (Cursor c = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    /** Lists the calls in a hosted history adapter, deletes them all and waits until the delete reports its count. */
    private ClearCallHistoryAdapter deleteAll(CallLogItem... items) {
        ClearCallHistoryAdapter adapter = new ClearCallHistoryAdapter(activity);
        adapter.setSelectionListener(new CallDetailHistoryListener() {
            @Override
            public void onSelectionChanged(int position, boolean selected) {
            }

            @Override
            public void onDeleteFinished(int count) {
                calls.add("deleted " + count);
            }
        });
        adapter.setData(Arrays.asList(items));
        host(adapter);
        adapter.selectAll();
        adapter.deleteSelected();
        // Waits for the first report, which also arrives when the delete fails.
        FakeTableProvider.await(() -> !calls.isEmpty());
        return adapter;
    }

    /** A call log whose batches fail, as without the call log permission. */
    public static class DeniedProvider extends FakeTableProvider {
        @Override
        public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
            // Every batch fails, so any delete done through applyBatch fails.
            throw new SecurityException("Permission Denial");
        }
    }

    @Test
    public void callsStayListedWhenTheDeleteFails() {
        // Serves the call-log authority from the failing provider for this test.
        Robolectric.setupContentProvider(DeniedProvider.class, CallLog.AUTHORITY);
        ClearCallHistoryAdapter adapter = deleteAll(call("6505551234", 1000L, true));

        // A failed batch reports 0, and the item stays listed instead of being removed.
        assertEquals("[deleted 0]", calls.toString());
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void selectedContactsAreDeletedInSlicesOf400() {
        // register returns the provider, whose batchSizes records the size of every applyBatch
        // call.
        FakeTableProvider contacts = FakeTableProvider.register(ContactsContract.AUTHORITY);
        List<ContactItem> items = new ArrayList<>();
        // 401 contacts are one more than a slice of 400.
        for (int i = 0; i < 401; i++) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.DISPLAY_NAME, "C" + i);
            ContactItem item = new ContactItem();
            // Each item's contactId is the id from its inserted row's URI, so the delete targets
            // real rows.
            item.contactId = Integer.parseInt(activity.getContentResolver()
                    .insert(ContactsContract.Contacts.CONTENT_URI, values).getLastPathSegment());
            item.displayName = "C" + i;
            items.add(item);
        }
        ContactCheckAdapter adapter = new ContactCheckAdapter(activity);
        adapter.setSelectionListener(new CallDetailHistoryListener() {
            @Override
            public void onSelectionChanged(int position, boolean selected) {
            }

            @Override
            public void onDeleteFinished(int count) {
                calls.add("deleted " + count);
            }
        });
        adapter.setData(items);
        adapter.selectAll();
        adapter.deleteSelected();
        FakeTableProvider.await(() -> !calls.isEmpty());

        assertEquals("[deleted 401]", calls.toString());
        // 401 selected contacts split into a batch of 400 and a batch of 1, and the expected
        // record ends with a batch of 0 operations.
        assertEquals(Arrays.asList(400, 1, 0), contacts.batchSizes);
        try (Cursor c = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void aBlockedMissedCallShowsAsBlockedNotMissed() {
        // Marks call-log id 1 with the first call's normalized number in the app's
        // filtered_calllog_table, the app-side record of blocked calls.
        ContentValues blocked = new ContentValues();
        blocked.put("calllog_id", 1);
        blocked.put("filtered_number", "+16505551234");
        DatabaseHelperProvider.getDatabase(activity).getWritableDatabase().insert("filtered_calllog_table", null, blocked);
        ClearCallHistoryAdapter adapter = new ClearCallHistoryAdapter(activity);
        // Both calls are missed; only the first one's "+1" number matches the blocked record.
        adapter.setData(Arrays.asList(call("6505551234", 1000L, false), call("6505559999", 2000L, false)));
        RecyclerView list = host(adapter);

        int missedColor = ContextCompat.getColor(activity, R.color.call_log_missed_call_highlight_color);
        View blockedRow = list.getChildAt(0);
        // The matched missed call shows the blocked icon type, and its name is not drawn in the
        // missed colour.
        assertEquals(CallLog.Calls.BLOCKED_TYPE, ((CallTypeIconsView) blockedRow.findViewById(R.id.call_type_icons)).getType());
        assertNotEquals(missedColor, ((TextView) blockedRow.findViewById(R.id.name)).getCurrentTextColor());
        View missedRow = list.getChildAt(1);
        assertEquals(CallLog.Calls.MISSED_TYPE, ((CallTypeIconsView) missedRow.findViewById(R.id.call_type_icons)).getType());
        // The unmatched missed call keeps the missed icon and the missed colour.
        assertEquals(missedColor, ((TextView) missedRow.findViewById(R.id.name)).getCurrentTextColor());
    }

    @Test
    public void aRowReusedForAnAnsweredCallLosesTheMissedColour() {
        ClearCallHistoryAdapter adapter = new ClearCallHistoryAdapter(activity);
        adapter.setData(Arrays.asList(call("6505559999", 2000L, false), call("6505551234", 1000L, true)));
        RecyclerView list = host(adapter);
        // Creates a holder directly so the same views can be bound twice, as when a scrolled row
        // is reused.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        TextView name = (TextView) holder.itemView.findViewById(R.id.name);
        // The name's colour before any bind, used as the resting colour.
        int restColor = name.getCurrentTextColor();

        adapter.onBindViewHolder(holder, 0);
        // Binding the missed call at position 0 changes the name's colour.
        assertNotEquals(restColor, name.getCurrentTextColor());
        adapter.onBindViewHolder(holder, 1);
        // Binding the answered call into the same holder must set the resting colour back, not
        // just leave the missed one in place.
        assertEquals(restColor, name.getCurrentTextColor());
    }
}
