/*
 * Shows the details of a call-log number. The call URIs come from the intent, either its data URI
 * or an array of call-log ids, and CallDetailsBuilder loads them asynchronously. The first loaded
 * entry then fills the header, photo, favorite, block and new-contact controls. bindViews starts
 * that load and bindData switches the base layout to a single-number row. Clicks are dispatched by
 * view id and are ignored until callDetails is set. The activity is registered with EventBus
 * between onCreate and onDestroy, and a ContactEvent replaces this screen with the contact's
 * detail screen.
 */
package com.welrovan.dialer.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.calllog.CallDetailsBuilder;
import com.welrovan.dialer.calllog.PhoneCallDetails;
import com.welrovan.dialer.dialog.CreateContactDialog;
import com.welrovan.dialer.list.ListsFragment;
import com.welrovan.dialer.list.RegularSearchFragment;
import com.welrovan.dialer.list.SearchFragment;
import com.welrovan.dialer.list.SearchListener;
import com.welrovan.dialer.loader.event.ContactEvent;
import com.welrovan.dialer.model.Contact;
import com.welrovan.dialer.util.ActivityStarter;
import com.welrovan.dialer.util.CallIntents;
import com.welrovan.dialer.util.ContactsUtils;
import com.welrovan.dialer.util.TelecomHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CallDetailActivity2 extends BaseDetailActivity
        implements SearchListener {

    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = CallDetailActivity2.class.getSimpleName();

    private Context context;

    private TextView phoneNumberView;

    private SearchFragment searchFragment;

    /**
     * Set by onSearchCancelled so that the next back press is consumed instead of closing the
     * activity.
     */
    private boolean returningFromSearch;

    /**
     * True when the first entry has no contact name. It decides the header text and whether
     * sharing uses plain text or a vCard.
     */
    private boolean isUnknownContact;

    private PhoneCallDetails callDetails;

    /**
     * Holds every loaded entry for the call-history screen. It starts empty, so that button passes
     * an empty list before loading finishes.
     */
    private ArrayList<PhoneCallDetails> callDetailsList = new ArrayList<>();

    private final CallDetailsBuilder.CallDetailsCallback callDetailsCallback =
            new CallDetailsBuilder.CallDetailsCallback() {
                @Override
                public void onError(int errorResId) {
                    // Any load error closes the screen.
                    finish();
                }

                @Override
                public void onCallDetailsLoaded(final PhoneCallDetails[] details) {
                    if (details == null || details.length == 0) {
                        Logger2.e("callDetail", "onGetCallDetails : data is null, finish!!!");
                        finish();
                        return;
                    }

                    // Clearing first makes a repeated load replace the entries rather than append
                    // to them.
                    callDetailsList.clear();
                    Collections.addAll(callDetailsList, details);

                    // Only the first entry drives the UI. For example, three call ids give three
                    // entries, but the header, block and favorite state come from details[0].
                    callDetails = details[0];
                    phoneNumberView.setText(callDetails.displayNumber);

                    if (callDetails.photoUri != null) {
                        final ContactPhotoManager manager = ContactPhotoManager
                                .getInstance(getBaseContext());
                        manager.loadPhoto(contactIcon, callDetails.photoUri, -1, false, true, null);
                    }

                    final CharSequence contactName = callDetails.contactName;
                    // Only a null name counts as unknown. A non-null empty name is treated as
                    // known, and the header shows the number instead.
                    isUnknownContact = contactName == null;
                    if (isUnknownContact) {
                        setFavoriteVisible(false);
                        setNewContactVisible(true);
                        nameText.setText(R.string.dialer_unknown);
                    } else {
                        setFavoriteVisible(true);
                        setNewContactVisible(false);
                        findViewById(R.id.edit_contact).setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(contactName)) {
                            nameText.setText(contactName);
                        } else {
                            nameText.setText(callDetails.getNumber());
                        }
                    }
                    invalidateOptionsMenu();
                    boolean hasNumber = callDetails != null &&
                            !TextUtils.isEmpty(callDetails.getNumber());
                    // The block control is shown only when there is a number to block.
                    setBlockVisible(hasNumber);
                    // The contact id derived from the entry's data URI is passed along so the
                    // block check can relate the number to a contact.
                    final int contactId = ContactsUtils.getContactIdFromUri(
                            callDetails.dataUri);
                    if (hasNumber) {
                        // The lookup key cached in the call log is preferred. The activity's own
                        // countryIso is the fallback.
                        if (callDetails.cachedLookupKey == null) {
                            checkBlockState(callDetails.getNumber(), countryIso,true, contactId);
                        } else {
                            checkBlockState(callDetails.getNumber(),
                                    callDetails.cachedLookupKey, true, contactId);
                        }
                    }
                    // The starred state is read from the content resolver on this thread, and the
                    // favorite UI is updated from it.
                    final boolean isStarred = isStarred(context.getContentResolver(),
                            callDetails.dataUri);
                    updateFavoriteUi(isStarred);
                }
            };

    private final CreateContactDialog.ContactDialogListener createContactListener = new CreateContactDialog.ContactDialogListener() {
        @Override
        public void onCreateNew() {
            // Does nothing until call details are loaded, since the number comes from them.
            if (callDetails != null) {
                Intent mIntent = new Intent(
                        CallDetailActivity2.this,
                        EditContactActivity.class);
                // The number travels to the editor under this extra key. The activity then
                // finishes, so back returns past this screen.
                mIntent.putExtra("DIALER_EXTRA_CONTACT_NUMBER", callDetails
                        .getNumber());
                startActivity(mIntent);
                finish();
                AddContactDialogActivity.logClick("2", "1");
            }
        }

        @Override
        public void onAddExisting() {
            if (callDetails != null) {
                // The search fragment is added over the current layout and pushed on the back
                // stack as "search", which onSearchCancelled pops. The dialog callback can arrive
                // after state is saved, so the commit allows state loss instead of throwing.
                searchFragment = new RegularSearchFragment();
                // The search starts with an empty query and carries the call's number.
                searchFragment.setQuery("", false);
                searchFragment.setPhoneNumber(callDetails.getNumber());
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.add(R.id.parent, searchFragment, "search");
                transaction.addToBackStack("search");
                transaction.commitAllowingStateLoss();
                ListsFragment.logSearchSource("3");
                AddContactDialogActivity.logClick("2", "2");
            }
        }

        @Override
        public void onCancel2() {
        }
    };

    @Override
    public void onLoadFinished(Loader<Contact> loader, Contact data) {
        onContactLoaded(loader, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the details callback, which reads the content resolver through it.
        context = this;
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the search fragment, so it is looked
            // up by its tag to let onSearchCancelled remove it later.
            searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("search");
        }
        // Registers for ContactEvent. This is balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void loadCallDetails() {
        CallDetailsBuilder.load(this, getCallDetailUris(), callDetailsCallback);
    }

    @Nullable
    private Uri[] getCallDetailUris() {
        Uri[] callUris;
        Uri uri = getIntent().getData();
        if (uri != null) {
            callUris = new Uri[]{
                    uri
            };
        } else {
            final long[] callLogEntryIds = getIntent()
                    .getLongArrayExtra("EXTRA_CALL_LOG_IDS");

            if (callLogEntryIds == null || callLogEntryIds.length == 0) {
                callUris = null;
            } else {
                final int length = callLogEntryIds.length;
                callUris = new Uri[length];
                for (int index = 0; index < length; ++index) {
                    callUris[index] = ContentUris.withAppendedId(TelecomHelper.getCallLogUri(),
                            callLogEntryIds[index]);
                }
            }
        }
        return callUris;
    }

    @Override
    void bindViews() {
        // Called as a base-class hook, and this is where the asynchronous details load begins.
        loadCallDetails();
    }

    @Override
    void bindData() {
        // The multi-number list and per-number controls of the base layout are hidden in favour of
        // one phone row, whose number text is filled after loading.
        recyclerView.setVisibility(View.GONE);
        View singleContact = findViewById(R.id.phone_item);
        findViewById(R.id.contacts_divider).setVisibility(View.GONE);
        singleContact.setVisibility(View.VISIBLE);
        singleContact.setOnClickListener(this);
        findViewById(R.id.delete).setVisibility(View.GONE);
        findViewById(R.id.phone_type).setVisibility(View.GONE);
        findViewById(R.id.edit_contact).setVisibility(View.GONE);
        phoneNumberView = (TextView) findViewById(R.id.phone_number);
    }

    @Subscribe
    public void onEvent(ContactEvent event) {
        // Opens the contact detail screen for the event's URI and closes this one.
        ContactDetailActivity.startByUri(this, event.uri);
        finish();
    }

    @Override
    public void onClick(final View view) {

        // Until the details callback runs, every click is ignored, including back and block.
        if (callDetails == null) {
            Logger2.e("callDetail", "contact not loaded.... try click later.");
            return;
        }

        int itemId = view.getId();
        if (itemId == R.id.favorite && callDetails != null) {
            onFavoriteClicked(callDetails.dataUri);
        } else if (itemId == R.id.btn_new_contact) {
            CreateContactDialog mAddDialog = new CreateContactDialog(this, createContactListener);
            mAddDialog.show();
        } else if (itemId == R.id.share && callDetails != null) {
            // An unknown number, or one without a cached lookup key, is shared as plain text.
            // Otherwise the contact's vCard is shared through the lookup key.
            if (isUnknownContact || callDetails.cachedLookupKey == null) {
                ContactsUtils.shareText(this, callDetails.getNumber());
            } else {
                ContactsUtils.shareVCard(this, callDetails.cachedLookupKey);
            }
            reportAction(4);
        } else if (itemId == R.id.call_button && callDetails != null) {
            // The call starts only if the call permission is granted. A denied request does
            // nothing.
            requestPermission(new ActionDispatcher.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean granted, ActionDispatcher
                        .PermissionState result) {
                    if (granted)
                        onCallClicked(callDetails.getNumber());
                }
            }, 16, ActionDispatcher.CALL_PERMISSION);
        } else if (itemId == R.id.message_button && callDetails != null) {
            onMessageClicked(callDetails.getNumber());
        } else if (itemId == R.id.phone_item && callDetails != null) {
            requestPermission(new ActionDispatcher.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean granted, ActionDispatcher
                        .PermissionState result) {
                    if (granted)
                        ActivityStarter.start(CallDetailActivity2.this, CallIntents
                                .newDialIntent(callDetails.getNumber()));
                }
            }, 16, ActionDispatcher.CALL_PERMISSION);
        } else if (itemId == R.id.btn_back) {
            finish();
        } else if (itemId == R.id.call_history) {
            Intent mIntent = new Intent(CallDetailActivity2.this, CallDetailActivity.class);
            // The extra key is used exactly as spelled, since the receiving activity reads the
            // list by this name.
            mIntent.putParcelableArrayListExtra("EXTRA_PHONE_CALL_lIST", callDetailsList);
            startActivity(mIntent);
            reportAction(7);
        } else if (itemId == R.id.edit_contact && callDetails != null) {
            editContact(this, callDetails.dataUri);
        } else if (itemId == R.id.block) {
            reportAction(5);
            // Blocking first asks for confirmation through blockDialog, whose confirm and cancel
            // buttons are handled below. Unblocking toggles at once.
            if (!blocked) {
                blockDialog.show();
            } else {
                performBlockToggle();
            }
        } else if (itemId == R.id.dialer_btn_confirm) {
            blockDialog.dismiss();
            performBlockToggle();
        } else if (itemId == R.id.dialer_btn_cancel) {
            blockDialog.dismiss();
        }
    }

    /**
     * Chooses the cached lookup key, or countryIso when there is none, just as the block check
     * does after loading, so both calls use the same second argument.
     */
    private void performBlockToggle () {
        if (callDetails != null) {
            if (callDetails.cachedLookupKey == null) {
                toggleBlock(callDetails.getNumber(), countryIso, callDetails.date,
                        callDetails.dataUri);
            } else {
                toggleBlock(callDetails.getNumber(), callDetails.cachedLookupKey,
                        callDetails.date, callDetails.dataUri);
            }
        }
    }

    @Override
    public void onSearchCancelled() {
        returningFromSearch = true;
        // The fragment is removed explicitly before the back stack is popped. Both steps allow
        // being called after state is saved.
        getSupportFragmentManager().beginTransaction().remove(searchFragment)
                .commitAllowingStateLoss();
        // POP_BACK_STACK_INCLUSIVE also pops the "search" entry itself, not only the entries above
        // it.
        getSupportFragmentManager().popBackStack("search", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onBackPressed() {
        // Consumes one back press after a search is cancelled, so that press does not close the
        // activity.
        if (returningFromSearch) {
            returningFromSearch = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Loader<Contact> onCreateLoader(int id, Bundle args) {
        // No Contact loader is created, so the Contact loader callbacks below have nothing to
        // handle.
        return null;
    }

    public void onContactLoaded(Loader<Contact> loader, Contact data) {
    }

    @Override
    public void onLoaderReset(Loader<Contact> loader) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to the destroyed activity, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
