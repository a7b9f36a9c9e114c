/*
 * Walks whole flows through the dialer's screens under Robolectric. Each screen is started from
 * the intent the previous one recorded, so the extras passed between screens are checked along the
 * way. Content is seeded through DialerFixture or FakeTableProvider, and asynchronous loads are
 * awaited through FakeTableProvider.await. The main looper is idled wherever posted or delayed
 * work must run before an assertion. next() reads an activity's next recorded started intent, and
 * row() binds adapter row 0 off-screen so a RecyclerView's first row can be clicked without
 * layout.
 */
package com.welrovan.dialer.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welrovan.dialer.FakeTableProvider;
import com.welrovan.dialer.R;
import com.welrovan.dialer.calllog.CallLogManager;
import com.welrovan.dialer.database.FilteredNumberContract;
import com.welrovan.dialer.dialog.PhoneLabelPopup;
import com.welrovan.dialer.dialpad.DialpadFragment;
import com.welrovan.dialer.loader.model.ThemeItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DialerFixture.setUp();
    }

    /**
     * Reads the next started intent the shadow recorded for this activity.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Binds row 0 of a list into a view of its own, as the list would show it. */
    private static View row(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder directly skips measure and layout. The view is not
        // attached to the list, so only its own listeners and bound text are exercised.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void dialpadAddButtonLeadsThroughTheChooserToASavedContact() {
        // A fake media store with one existing image is registered. After the take-a-photo action,
        // the query below confirms that this row is still the first one.
        FakeTableProvider media = FakeTableProvider.register(MediaStore.AUTHORITY);
        ContentValues other = new ContentValues();
        other.put(MediaStore.Images.ImageColumns.DATA, "/sdcard/holiday.jpg");
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, other);
        // Camera and storage permissions are granted before the photo action is clicked.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The touch-dialer action with tab 1 is used here. The dialpad is then found by its
        // fragment tag.
        DialerActivity dialer = DialerFixture.start(DialerActivity.class, new Intent(app, DialerActivity.class)
                .setAction("com.android.phone.action.TOUCH_DIALER").putExtra("EXTRA_SHOW_TAB", 1));
        DialpadFragment dialpad = (DialpadFragment) dialer.getSupportFragmentManager().findFragmentByTag("dialpad");
        ((EditText) dialpad.getView().findViewById(R.id.dialpad_digits)).setText("555-0100");
        dialpad.getView().findViewById(R.id.dialpad_add_contact_button).performClick();
        Intent chooserIntent = next(dialer);
        assertEquals("555-0100", chooserIntent.getStringExtra("EXTRA_ADD_NUMBER"));

        // The chooser, and then the editor, are started from the intents the previous screens
        // recorded, so the flow uses the same extras the app passes.
        AddContactDialogActivity chooser = DialerFixture.start(AddContactDialogActivity.class, chooserIntent);
        ShadowDialog.getLatestDialog().findViewById(R.id.new_contact).performClick();
        Intent editorIntent = next(chooser);
        assertEquals(EditContactActivity.class.getName(), editorIntent.getComponent().getClassName());

        EditContactActivity editor = DialerFixture.start(EditContactActivity.class, editorIntent);
        editor.findViewById(R.id.take_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_a_photo).performClick();
        Cursor images = media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        images.moveToFirst();
        assertEquals("/sdcard/holiday.jpg", images.getString(0));

        // The label popup's choice shows in its row.
        RecyclerView numbers = (RecyclerView) editor.findViewById(R.id.recycler_view);
        ((PhoneLabelPopup.OnLabelSelectedListener) numbers.getAdapter()).onLabelSelected(Phone.TYPE_HOME, 0, null);
        // The adapter also serves as the label popup's listener. After choosing the home label for
        // position 0, idling the main looper runs any work the choice posted before the first
        // row's label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Phone.getTypeLabel(app.getResources(), Phone.TYPE_HOME, null).toString(),
                ((TextView) numbers.getChildAt(0).findViewById(R.id.dialer_edit_label)).getText().toString());

        editor.findViewById(R.id.edit_ok).performClick();
        // The insert is checked only once the editor is finishing. The data table must then hold
        // exactly one row whose data1 is the typed number, and the success toast must be the
        // latest one shown.
        FakeTableProvider.await(editor::isFinishing);
        assertEquals(1, DialerFixture.count("data", "data1 = ?", "555-0100"));
        assertEquals(app.getString(R.string.dialer_add_contact_tip_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChooserSearchClosesAfterTheScreenIsRecreated() {
        // The chooser is built with only the number extra. Tapping the existing-contact option
        // brings up a fragment tagged "search".
        ActivityController<AddContactDialogActivity> controller = Robolectric.buildActivity(AddContactDialogActivity.class,
                new Intent(app, AddContactDialogActivity.class).putExtra("EXTRA_ADD_NUMBER", "555-0100")).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_contact_existed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count of shown dialogs before recreation is the baseline. The recreated chooser must
        // not add another dialog to it.
        int dialogs = ShadowDialog.getShownDialogs().size();

        AddContactDialogActivity chooser = controller.recreate().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The search's back button in the recreated chooser has to finish the activity.
        chooser.getSupportFragmentManager().findFragmentByTag("search").getView()
                .findViewById(R.id.search_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aPhotoTakenWhileTheEditorWasRecreatedGoesOnToTheCrop() {
        ContentValues other = new ContentValues();
        other.put(MediaStore.Images.ImageColumns.DATA, "/sdcard/holiday.jpg");
        FakeTableProvider.register(MediaStore.AUTHORITY).insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, other);
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The editor is built with no contact data in its intent.
        ActivityController<EditContactActivity> controller = Robolectric.buildActivity(EditContactActivity.class,
                new Intent(app, EditContactActivity.class)).setup();
        EditContactActivity editor = controller.get();
        editor.findViewById(R.id.take_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_a_photo).performClick();
        // The camera request code and its output uri are kept from the first instance, because
        // recreate() replaces the activity.
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        editor = controller.recreate().get();
        // The saved request code is delivered to the new instance with RESULT_OK and no data
        // intent. The next intent it starts must carry the same uri the camera was told to write
        // to.
        editor.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals(photo, next(editor).getData());
    }

    @Test
    public void contactCleanDeletesTheChosenCategoryAndTheResultShowsTheCount() {
        // One contact is seeded with a number and one without. The clean screen must list three
        // categories, and the first category row is expected to show a count of 1.
        DialerFixture.contact("Ann", "555-0100");
        DialerFixture.contact("Bob", null);
        DialerActivity dialer = DialerFixture.start(DialerActivity.class, new Intent(app, DialerActivity.class));
        dialer.findViewById(R.id.floating_action_clean_button).performClick();
        ContactCleanActivity clean = DialerFixture.start(ContactCleanActivity.class, next(dialer));
        RecyclerView categories = (RecyclerView) clean.findViewById(R.id.common_list_view);
        // Categories load asynchronously, so the rows are read only once all three are present.
        FakeTableProvider.await(() -> categories.getAdapter().getItemCount() == 3);
        View noPhone = row(categories);
        assertEquals("1", ((TextView) noPhone.findViewById(R.id.contact_count)).getText().toString());

        noPhone.performClick();
        CleanContactDetailActivity detail = DialerFixture.start(CleanContactDetailActivity.class, next(clean));
        ((android.widget.CheckBox) detail.findViewById(R.id.select_all_check_box)).setChecked(true);
        detail.findViewById(R.id.btn_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialer_btn_confirm).performClick();
        CleanResultActivity result = DialerFixture.start(CleanResultActivity.class, next(detail));
        // Once a single contact is left, idling the looper for a second lets delayed work run.
        // Sticky events are then cleared from the process-wide default EventBus so they cannot
        // reach later tests.
        FakeTableProvider.await(() -> DialerFixture.count("contacts", null) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EventBus.getDefault().removeAllStickyEvents();

        assertTrue(detail.isFinishing());
        assertEquals(1, DialerFixture.count("contacts", "display_name = ?", "Ann"));
        TextView message = (TextView) result.findViewById(R.id.txt_clean_message);
        // The remaining contact must be the one with a number. The result text formats the deleted
        // count, 1 here, into the cleaned-up string.
        assertEquals(app.getString(R.string.dialer_cleaned_up, "1"), message.getText().toString());
    }

    @Test
    public void callLogCleanListsTheCallsAndCountsTheSelection() {
        // The shared CallLogManager instance is released before the two calls are seeded and the
        // clean screen is started.
        CallLogManager.getInstance().release();
        DialerFixture.call("555-0100", CallLog.Calls.INCOMING_TYPE, 1000L, 10);
        DialerFixture.call("555-0199", CallLog.Calls.MISSED_TYPE, 2000L, 0);
        CallLogCleanActivity clean = DialerFixture.start(CallLogCleanActivity.class, new Intent(app, CallLogCleanActivity.class));
        RecyclerView calls = (RecyclerView) clean.findViewById(R.id.contact_list);
        assertEquals(2, calls.getAdapter().getItemCount());

        ((android.widget.CheckBox) clean.findViewById(R.id.select_all_check_box)).setChecked(true);
        // The button label is read after measure and layout. With both calls selected it reads
        // Delete(2).
        calls.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        calls.layout(0, 0, 480, 800);
        assertEquals("Delete(2)", ((TextView) clean.findViewById(R.id.btn_clean)).getText().toString());
    }

    @Test
    public void unblockRemovesTheNumberFromTheBlockedList() {
        // A blocked-number row is written straight through the content resolver, so the list has
        // exactly one entry to show.
        ContentValues blocked = new ContentValues();
        blocked.put("number", "+1 650-555-0100");
        blocked.put("normalized_number", "+16505550100");
        blocked.put("country_iso", "US");
        blocked.put("type", 1);
        blocked.put("source", 0);
        app.getContentResolver().insert(FilteredNumberContract.FilteredNumberTable.CONTENT_URI, blocked);
        // Resolving the action through the package manager checks that the manifest maps it to
        // BlockedListActivity. Only then is the activity started with that intent.
        Intent callSettings = new Intent("com.telbenex.launcher.menu.setting.contact.CNPEQNHUWUTY");
        assertEquals(BlockedListActivity.class.getName(),
                app.getPackageManager().resolveActivity(callSettings, 0).activityInfo.name);
        BlockedListActivity list = DialerFixture.start(BlockedListActivity.class, callSettings);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list_view);
        FakeTableProvider.await(() -> rows.getAdapter().getItemCount() == 1);

        // Unblocking from the bound row must empty the adapter and show the empty view. A direct
        // query then confirms the table holds no rows.
        row(rows).findViewById(R.id.blocked_unblock).performClick();
        FakeTableProvider.await(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view_container).getVisibility());
        Cursor left = app.getContentResolver().query(FilteredNumberContract.FilteredNumberTable.CONTENT_URI,
                null, null, null, null);
        assertEquals(0, left.getCount());
    }

    @Test
    public void marketListsTheCatalogueAndAnInstalledThemeApplies() throws Exception {
        // Binding to port 0 lets the system pick a free port. The served catalogue has one theme
        // whose id is this app's package name.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String json = "{\"themes\":[{\"id\":\"" + app.getPackageName()
                + "\",\"path\":\"market://details?id=t\",\"image\":\"\",\"previews\":[]}]}";
        server.createContext("/themes", exchange -> {
            byte[] body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The theme base url is read from the "servers" preferences. commit() writes it
            // synchronously, before the dialer is started.
            app.getSharedPreferences("servers", Context.MODE_PRIVATE).edit().putString("dialer_theme_base_url",
                    "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            DialerActivity dialer = DialerFixture.start(DialerActivity.class, new Intent(app, DialerActivity.class));
            dialer.findViewById(R.id.floating_action_theme_button).performClick();
            DialerMarketActivity market = DialerFixture.start(DialerMarketActivity.class, next(dialer));
            ListView themes = (ListView) market.findViewById(R.id.theme_list);
            FakeTableProvider.await(() -> themes.getAdapter().getCount() == 1);
            // getView builds the first theme row outside the list. Clicking its left image starts
            // the detail screen with the ThemeItem passed as a serializable extra.
            themes.getAdapter().getView(0, null, themes).findViewById(R.id.dialer_theme_left_image).performClick();
            Intent detailIntent = next(market);
            assertEquals(app.getPackageName(), ((ThemeItem) detailIntent.getSerializableExtra("key_dialer_theme")).getThemeId());

            ThemeDetailActivity detail = DialerFixture.start(ThemeDetailActivity.class, detailIntent);
            TextView button = (TextView) detail.findViewById(R.id.btn);
            // Apply is clicked only once the button shows the apply label.
            FakeTableProvider.await(() -> app.getString(R.string.dialer_theme_detail_apply).equals(button.getText().toString()));
            button.performClick();
            FakeTableProvider.await(() -> false);
            assertEquals(app.getString(R.string.dialer_theme_apply_succ),
                    ((TextView) detail.findViewById(R.id.applying_tv)).getText().toString());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void eachGuideTipShowsOnce() {
        // The first start shows the guide description, and back dismisses it without finishing the
        // activity. A second start must not show the description again.
        DialerActivity first = DialerFixture.start(DialerActivity.class, new Intent(app, DialerActivity.class));
        assertTrue(first.getGuideController().isDescriptionShown());
        first.onBackPressed();
        assertFalse(first.getGuideController().isDescriptionShown());
        assertFalse(first.isFinishing());

        DialerActivity second = DialerFixture.start(DialerActivity.class, new Intent(app, DialerActivity.class));
        assertFalse(second.getGuideController().isDescriptionShown());
    }
}
