/*
 * Robolectric tests of four ways DialerActivity can open. These are the launcher shortcut intent,
 * an ACTION_DIAL intent carrying a number, a preference set to false under
 * launcher_dialer_enabled, and smart-dial search from typed digits. Each test builds the activity
 * through start and then reads fragments by tag or the intents the activity started. The last test
 * waits until the smart-dial table holds rows built from the fixture's contact, and only then
 * types digits.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.widget.EditText;
import android.widget.ListView;

import com.alterel.util.LauncherDialerUtil;
import com.welrovan.dialer.FakeTableProvider;
import com.welrovan.dialer.R;
import com.welrovan.dialer.database.ContactsDatabase;
import com.welrovan.dialer.dialpad.DialpadFragment;
import com.welrovan.dialer.list.SmartDialSearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DialerFixture.setUp();
    }

    private static DialerActivity start(Intent intent) {
        ActivityController<DialerActivity> controller = Robolectric.buildActivity(DialerActivity.class, intent).setup();
        // The condition is already true, so await skips its loop and idles the main looper once,
        // running work posted during setup.
        FakeTableProvider.await(() -> true);
        return controller.get();
    }

    @Test
    public void launcherShortcutOpensRecentsWithTheDialpad() {
        LauncherDialerUtil.startCommonDialerActivity(app);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), intent.getComponent().getClassName());
        // The shortcut asks for tab 1 through EXTRA_SHOW_TAB, and it needs FLAG_ACTIVITY_NEW_TASK
        // because it starts from the application context rather than an activity.
        assertEquals(1, intent.getIntExtra("EXTRA_SHOW_TAB", 0));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        DialerActivity activity = start(intent);
        assertTrue(activity.isDialpadShown());
    }

    @Test
    public void dialIntentFillsTheDialpad() {
        // The number in the tel: URI must appear unchanged in the fragment tagged dialpad.
        DialerActivity activity = start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555-0100")));
        DialpadFragment dialpad = (DialpadFragment) activity.getSupportFragmentManager().findFragmentByTag("dialpad");
        assertEquals("555-0100", dialpad.getNumber());
    }

    @Test
    public void disabledDialerHandsOverToTheSystem() {
        // commit writes synchronously, so the flag is stored before the activity is created and
        // reads it.
        app.getSharedPreferences("settings_model", Context.MODE_PRIVATE).edit()
                .putBoolean("launcher_dialer_enabled", false).commit();
        DialerActivity activity = start(new Intent());
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The activity may start other intents first; this pops started intents in order until one
        // has ACTION_CALL_BUTTON.
        while (!Intent.ACTION_CALL_BUTTON.equals(started.getAction())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
    }

    @Test
    public void typedDigitsMatchAContactWhoseMatchIsCalled() {
        DialerFixture.contact("Ann", "555-0100");
        LauncherDialerUtil.startCommonDialerActivity(app);
        DialerActivity activity = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Existence is checked in sqlite_master first, and the && skips the row count until then,
        // because querying a table not yet created would throw.
        FakeTableProvider.await(() -> ContactsDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE name = 'smartdial_table'", null).getCount() > 0
                && ContactsDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT * FROM smartdial_table", null).getCount() > 0);

        DialpadFragment dialpad = (DialpadFragment) activity.getSupportFragmentManager().findFragmentByTag("dialpad");
        ((EditText) dialpad.getView().findViewById(R.id.dialpad_digits)).setText("266");
        // One more looper pass runs the work posted by the text change before the result list is
        // read.
        FakeTableProvider.await(() -> true);
        SmartDialSearchFragment search = (SmartDialSearchFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("smartdial");
        ListView list = (ListView) search.getView().findViewById(R.id.search_list);
        assertEquals(1, list.getAdapter().getCount());

        // Clicking the single match must start ACTION_CALL with the contact's stored number.
        shadowOf(list).performItemClick(0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0100", call.getData().toString());
    }
}
