/*
 * Robolectric tests that drive the dialer's dialogs and label popup through real clicks on a built
 * Activity. Each listener callback appends a tag to the shared calls list, so one toString
 * comparison checks both which callbacks fired and their order. The click helper runs pending
 * main-looper work after every click, so posted callbacks and dialog changes land before the next
 * step. Only the delete test registers this instance on the default EventBus, and tearDown
 * unregisters it.
 */
package com.welrovan.dialer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrovan.dialer.FakeTableProvider;
import com.welrovan.dialer.R;
import com.welrovan.dialer.contacts.CallLogUtils;
import com.welrovan.dialer.loader.event.ContactDeletedEvent;
import com.welrovan.dialer.model.Contact;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialerDialogsTest {
    /**
     * Field initialisers run once per test instance, so every test gets its own set-up Activity
     * and its own empty log.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Ordered log of callbacks; assertions compare its toString form, for example "[confirm,
     * cancel]".
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Reached only while this instance is registered on the default bus, which happens only in the
     * delete test.
     */
    @Subscribe
    public void onEvent(ContactDeletedEvent event) {
        calls.add("deleted event");
    }

    @After
    public void tearDown() {
        // The default bus outlives a single test, so the subscriber is removed rather than left
        // registered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * performClick runs the click listener at once; idling the main looper then runs whatever that
     * listener posted.
     */
    private static void click(android.app.Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmDialogReportsConfirmAndCancel() {
        ConfirmDialog dialog = ConfirmDialog.create(activity, "Delete?", "No", "Yes", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.show();
        // The fourth argument of create labels the confirm button, and the third labels the cancel
        // button.
        assertEquals("Yes", ((TextView) dialog.findViewById(R.id.dialer_btn_confirm)).getText().toString());
        click(dialog, R.id.dialer_btn_confirm);
        // Both buttons are clicked on the same shown dialog, and the expected log needs each to
        // report once, in click order.
        click(dialog, R.id.dialer_btn_cancel);
        assertEquals("[confirm, cancel]", calls.toString());
    }

    @Test
    public void createContactDialogReportsItsThreeChoices() {
        CreateContactDialog.ContactDialogListener listener = new CreateContactDialog.ContactDialogListener() {
            @Override
            public void onCreateNew() {
                calls.add("new");
            }

            @Override
            public void onAddExisting() {
                calls.add("existing");
            }

            @Override
            public void onCancel2() {
                calls.add("cancel");
            }
        };
        // A fresh dialog is shown for each choice, so each of the three callbacks is exercised on
        // its own dialog.
        CreateContactDialog dialog = new CreateContactDialog(activity, listener);
        dialog.show();
        click(dialog, R.id.new_contact);
        dialog = new CreateContactDialog(activity, listener);
        dialog.show();
        click(dialog, R.id.add_contact_existed);
        dialog = new CreateContactDialog(activity, listener);
        dialog.show();
        // Cancelling the dialog itself, rather than clicking a view, is what must reach onCancel2.
        dialog.cancel();
        // The dialog's cancel listener is delivered through a posted message, so the looper must
        // run before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[new, existing, cancel]", calls.toString());
    }

    @Test
    public void createCustomDialogSubmitsTheTrimmedText() {
        // The text given to create has two leading spaces and one trailing space, and the expected
        // "[Work line]" shows it is trimmed before onSubmit.
        CreateCustomDialog dialog = CreateCustomDialog.create(activity, new CreateCustomDialog.NameInputListener() {
            @Override
            public void onSubmit(String name) {
                calls.add(name);
            }
        }, "  Work line ");
        dialog.show();
        click(dialog, R.id.connect);
        assertEquals("[Work line]", calls.toString());
        // Submitting also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteContactDialogDeletesTheContactAndItsBlockedRows() {
        // Routes the contacts authority to an in-memory fake table, so the inserts, the delete and
        // the queries below all hit it.
        FakeTableProvider.register(ContactsContract.AUTHORITY);
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
        Uri row = activity.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        // The new contact's id is the last path segment of the inserted row's URI.
        long id = Long.parseLong(row.getLastPathSegment());
        // Adds a call-log row built by CallLogUtils and tied to the contact through the id cast to
        // int; the dialog's delete is expected to remove it too.
        activity.getContentResolver().insert(CallLogUtils.buildCallLogUri(null),
                CallLogUtils.buildContentValues("+16505551234", null, "US", 0, (int) id));
        // Registered only after setup, so the single logged event can only come from the delete.
        EventBus.getDefault().register(this);

        // The dialog is not kept; ShadowDialog.getLatestDialog fetches the dialog it showed, whose
        // ok button starts the delete.
        new DeleteContactDialog(activity, new Contact(ContactsContract.Contacts.getLookupUri(id, "ann"))).show();
        click(ShadowDialog.getLatestDialog(), R.id.ok);

        try (Cursor c = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        try (Cursor c = activity.getContentResolver().query(CallLogUtils.buildCallLogUri(null), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals("[deleted event]", calls.toString());
        // After deleting, the dialog finishes the Activity that hosts it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogIgnoresBack() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        // The back press is delivered directly, and the dialog must still be showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void phoneLabelPopupSetsAStandardOrACustomLabel() {
        // The popup writes the chosen label's text into this anchor.
        final TextView anchor = new TextView(activity);
        anchor.setText("Mobile");
        PhoneLabelPopup popup = new PhoneLabelPopup();
        popup.setListener(new PhoneLabelPopup.OnLabelSelectedListener() {
            @Override
            public void onLabelSelected(int label, int rowIndex, String value) {
                // Logged as label/rowIndex/value, so "3/3/" means label 3 for row 3 with an empty
                // value.
                calls.add(label + "/" + rowIndex + "/" + value);
            }
        });
        // Opened for a mobile number on row 3; labelList lays the list out so its view holders
        // exist.
        RecyclerView list = labelList(popup.showPopup(activity, anchor, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, 3));
        // Adapter position is the type minus one: TYPE_WORK is 3, so position 2 is clicked, the
        // anchor shows "Work" and "3/3/" is logged.
        list.findViewHolderForAdapterPosition(ContactsContract.CommonDataKinds.Phone.TYPE_WORK - 1).itemView.performClick();
        assertEquals("Work", anchor.getText().toString());

        list = labelList(popup.showPopup(activity, anchor, ContactsContract.CommonDataKinds.Phone.TYPE_WORK, 3));
        // The last row opens a second dialog for typing a custom label instead of picking a
        // standard one.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        // Runs the posted work that shows the custom-label dialog before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.dialog_edit_name)).setText("Boat");
        click(custom, R.id.connect);
        assertEquals("Boat", anchor.getText().toString());
        // The custom choice reports label 0, which is Phone.TYPE_CUSTOM, together with the typed
        // text.
        assertEquals("[3/3/, 0/3/Boat]", calls.toString());
    }

    /**
     * RecyclerView only creates view holders during layout, so the list is measured and laid out
     * at 400 by 4000 pixels, tall enough that every label row is laid out and
     * findViewHolderForAdapterPosition returns a holder.
     */
    private static RecyclerView labelList(PopupWindow window) {
        RecyclerView list = (RecyclerView) window.getContentView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);
        return list;
    }
}
