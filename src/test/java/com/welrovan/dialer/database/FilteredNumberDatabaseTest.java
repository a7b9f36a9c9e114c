/*
 * Checks FilteredNumberDatabase's delayed marking of a number as filtered. One incoming call is
 * seeded in a fake call log provider, and the test registers itself on the default EventBus so
 * onEvent counts FilteredNumberChangedEvent posts. It then calls removeAfterDelay and idles the
 * main looper for two seconds so the delayed work can run. The test expects exactly one event and
 * the number reported as both filtered and blocked. It also expects unblockNumbers, given the
 * quoted number, to return true and clear the filtered state.
 */
package com.welrovan.dialer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.CallLog;

import com.welrovan.dialer.FakeTableProvider;
import com.welrovan.dialer.loader.event.FilteredNumberChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FilteredNumberDatabaseTest {
    private int events;

    @Subscribe
    public void onEvent(FilteredNumberChangedEvent event) {
        events++;
    }

    @After
    public void tearDown() {
        // Unregistering keeps the process-wide bus from holding this test instance after it ends.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void removeAfterDelayMarksTheNewestCallAndPostsTheEvent() {
        FakeTableProvider.register(CallLog.AUTHORITY);
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "6505551234");
        call.put(CallLog.Calls.CACHED_NORMALIZED_NUMBER, "+16505551234");
        call.put(CallLog.Calls.DATE, 5000L);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        EventBus.getDefault().register(this);

        FilteredNumberDatabase.removeAfterDelay("+16505551234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The event may arrive after the idle, so the count is awaited before exactly one is
        // asserted.
        FakeTableProvider.await(() -> events > 0);

        assertEquals(1, events);
        assertTrue(FilteredNumberDatabase.isFiltered("+16505551234", "6505551234"));
        assertTrue(FilteredNumberDatabase.isNumberBlocked("+16505551234", "US"));
        // unblockNumbers takes the number already wrapped in single quotes.
        assertTrue(FilteredNumberDatabase.unblockNumbers("'+16505551234'"));
        assertFalse(FilteredNumberDatabase.isFiltered("+16505551234", "6505551234"));
    }
}
