/*
 * Exercises FilteredNumberAsyncQueryHandler's block, find and unblock calls against the content
 * provider. Each helper starts an asynchronous call whose callback appends its result to the
 * shared results list. next() awaits an entry and removes the oldest one, so helpers run one at a
 * time and each result pairs with its call. A found id is stored as the Integer, a null id as the
 * string "null" and a miss as "notFound", which keeps the three outcomes apart in assertions.
 */
package com.welrovan.dialer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welrovan.dialer.FakeTableProvider;
import com.welrovan.dialer.contacts.CallLogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilteredNumberAsyncQueryHandlerTest {
    private static final String NUMBER = "+16505551234";
    private final FilteredNumberAsyncQueryHandler handler =
            new FilteredNumberAsyncQueryHandler(RuntimeEnvironment.getApplication().getContentResolver());
    /**
     * Holds callback results in arrival order. The element type is Object because uris, ids,
     * delete counts and marker strings all pass through it.
     */
    private final List<Object> results = new ArrayList<>();

    /** Blocks as BaseDetailActivity.toggleBlock does, and waits for the row's uri. */
    private Uri block(String number, int contactId) {
        handler.insertFilteredNumber(new FilteredNumberAsyncQueryHandler.InsertCallback() {
            @Override
            public void onInserted(Uri uri) {
                results.add(uri);
            }
        }, null, number, "US", 1000L, contactId);
        // Blocks until the insert callback has delivered the new row's uri.
        return (Uri) next();
    }

    /** The first callback result since the last one was taken. */
    private Object next() {
        FakeTableProvider.await(() -> !results.isEmpty());
        return results.remove(0);
    }

    private Object find(String number, long contactId) {
        handler.queryFilteredNumberId(new FilteredNumberAsyncQueryHandler.IdCallback() {
            @Override
            public void onFound(Integer id) {
                results.add(id == null ? "null" : id);
            }

            @Override
            public void onNotFound() {
                results.add("notFound");
            }
        }, number, "US", contactId);
        return next();
    }

    private Object unblock(String number, int contactId) {
        handler.deleteFilteredNumber(new FilteredNumberAsyncQueryHandler.DeleteCallback() {
            @Override
            public void onDeleted(int result, ContentValues values) {
                results.add(result);
            }
        }, number, "US", contactId);
        return next();
    }

    @Test
    public void blockFindAndUnblockANumber() {
        Uri uri = block(NUMBER, -1);
        assertNotNull(uri);
        final long[] found = new long[2];
        // A TimedIdCallback receives the dial time stored with the row as well as the id. The
        // values go into an array because the anonymous class can only write through a final
        // local.
        handler.queryFilteredNumberId(new FilteredNumberAsyncQueryHandler.TimedIdCallback() {
            @Override
            public void onFoundWithTime(Integer id, long itemDialTime) {
                found[0] = id;
                found[1] = itemDialTime;
            }

            @Override
            public void onFound(Integer id) {
            }

            @Override
            public void onNotFound() {
            }
        }, NUMBER, "US", -1);
        // The array starts at 0, so a non-zero id shows the callback ran.
        FakeTableProvider.await(() -> found[0] != 0);
        // The id must equal the last path segment of the inserted row's uri, and the time must be
        // the 1000 passed when blocking.
        assertEquals(Long.parseLong(uri.getLastPathSegment()), found[0]);
        assertEquals(1000L, found[1]);

        assertEquals(1, unblock(NUMBER, -1));
        // After the delete, the lookup reports a null id through onFound rather than calling
        // onNotFound.
        assertEquals("null", find(NUMBER, -1));
    }

    @Test
    public void aNumberIsMatchedWithSource0AndAContactWithSource1() {
        // The row is blocked with contact id 7. A lookup without a contact (id -1) then gets a
        // null id, while one with contact 7 gets an id. Unblocking without the contact deletes 0
        // rows, and with it deletes 1.
        block(NUMBER, 7);
        assertEquals("null", find(NUMBER, -1));
        assertTrue(find(NUMBER, 7) instanceof Integer);
        assertEquals(0, unblock(NUMBER, -1));
        assertEquals(1, unblock(NUMBER, 7));
    }

    @Test
    public void aNumberThatCannotBeFormattedIsStoredRaw() {
        // A two-digit number keeps its raw string in the normalized-number column, and it can
        // still be found by that string.
        Uri uri = block("12", -1);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("12", c.getString(c.getColumnIndex(CallLogUtils.getNormalizedNumberColumn())));
        }
        assertTrue(find("12", -1) instanceof Integer);
    }

    @Test
    public void aRowOfAnotherTypeIsFoundAs0() {
        // Overriding the type column with 2 stores a row of another type. The lookup then reports
        // id 0 instead of the row's id.
        ContentValues values = CallLogUtils.buildContentValues(NUMBER, null, "US", 0, -1);
        values.put(CallLogUtils.getTypeColumn(), 2);
        handler.insertFilteredNumberValues(null, values);
        assertEquals(0, find(NUMBER, -1));
    }

    @Test
    public void anEmptyNumberIsNotFoundAndDeletesNothing() {
        // An empty number goes to onNotFound, and the delete reports -1 rather than a row count.
        assertEquals("notFound", find("", -1));
        assertEquals(-1, unblock("", -1));
    }
}
