/*
 * Shows one contact's photo, name, deduplicated phone numbers, favourite state and block state,
 * with actions for share, edit, delete, call, message, call history and block. startByUri launches
 * it only after the contacts permission is granted, passing the contact lookup URI as the intent
 * data. The shared contactLoader gets that URI in bindViews and runs as loader 0 on each resume.
 * showContact stores the result in contact, fills the views and destroys the loader. Clicks are
 * ignored until contact has been set.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.dialog.DeleteContactDialog;
import com.welrovan.dialer.list.PhoneListAdapter;
import com.welrovan.dialer.model.Contact;
import com.welrovan.dialer.model.dataitem.ContactDataItem;
import com.welrovan.dialer.util.ContactsUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailActivity extends BaseDetailActivity {

    public static void startByLookupKey(Context context, int contactId, String lookupKey) {
        // Builds a contact lookup URI from the id and lookup key, then goes through the same
        // permission-gated start as any other URI.
        Uri uri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
        startByUri(context, uri);
    }

    /**
     * The context must be a BaseFragmentActivity or the cast throws. If the permission is denied,
     * nothing is started.
     */
    public static void startByUri(final Context context, final Uri uri) {
        ((BaseFragmentActivity) context).requestPermission(new ActionDispatcher.PermissionCallback() {
            @Override
            public void onPermissionResult(int code, boolean hasPermission, ActionDispatcher.PermissionState handler) {
                if (hasPermission) {
                    Intent intent = new Intent(context, ContactDetailActivity.class);
                    // getContactLookupUri turns the given URI, such as a raw-contact URI, into the
                    // contact lookup URI that the loader reads.
                    intent.setData(ContactsContract.RawContacts.getContactLookupUri(context.getContentResolver(), uri));
                    context.startActivity(intent);
                }
            }
        }, 64, ActionDispatcher.CONTACTS_PERMISSION);
    }

    /** 联系人信息 */
    private Contact contact;

    @Override
    void bindViews() {
        // The loader must have this URI before onResume initialises loader 0, which returns this
        // same contactLoader.
        contactLoader.setUri(getIntent().getData());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because showContact destroys loader 0 after each result, every resume runs a fresh load,
        // so edits made in other screens show up on return.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    void bindData() {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        // All actions below read contact, so clicks are dropped until the first load finishes.
        if (contact == null) {
            Logger2.w("ContactsDetail","contact not loaded.... try click later.");
            return;
        }

        int id = v.getId();
        if (id == R.id.favorite) {
            onFavoriteClicked(contact.getUri());
        } else if(id == R.id.share) {
            ContactsUtils.shareVCard(this, contact.getLookupKey());
            reportAction(4);
        } else if(id == R.id.edit_contact) {
            // Editing uses the intent's lookup URI rather than the loaded contact's URI.
            editContact(this, getIntent().getData());
        } else if(id == R.id.delete) {
            // Deleting needs the contacts permission (code 64), and action 6 is reported only when
            // the dialog is actually shown.
            requestPermission(new ActionDispatcher.PermissionCallback() {
                @Override
                public void onPermissionResult(int code, boolean hasPermission, ActionDispatcher.PermissionState handler) {
                    if (hasPermission) {
                        new DeleteContactDialog(ContactDetailActivity.this, contact).show();
                        reportAction(6);
                    }
                }
            }, 64, ActionDispatcher.CONTACTS_PERMISSION);
        } else if(id == R.id.call_button) {
            // The call button requests CALL_PERMISSION with code 16 and dials the contact's
            // primary number.
            requestPermission(new ActionDispatcher.PermissionCallback() {
                @Override
                public void onPermissionResult(int code, boolean hasPermission, ActionDispatcher.PermissionState handler) {
                    if (hasPermission) {
                        onCallClicked(contact.getPhoneNumber());
                    }
                }
            }, 16, ActionDispatcher.CALL_PERMISSION);
        } else if(id == R.id.message_button) {
            // Messaging opens without a permission request.
            onMessageClicked(contact.getPhoneNumber());
        } else if(id == R.id.btn_back) {
            finish();
        } else if(id == R.id.call_history) {
            // 点击历史通话详情
            Intent intent = new Intent(this, CallDetailActivity.class);
            // The call history screen gets each of the contact's numbers once, with separators
            // stripped.
            intent.putStringArrayListExtra(
                    "EXTRA_PHONE_LIST", getUniqueNumbers(contact.getPhoneNumbers()));
            startActivity(intent);
            reportAction(7);
        } else if(id == R.id.block) {
            // Action 5 is reported on every block tap, whether it will block or unblock.
            reportAction(5);
            // Blocking first asks for confirmation. The dialog's confirm and cancel buttons come
            // back into this same onClick. Unblocking toggles at once with no dialog.
            if (!blocked) {
                blockDialog.show();
            } else {
                toggleBlock(
                        contact.getPhoneNumber(), countryIso,
                        System.currentTimeMillis(), contact.getUri());
            }
        } else if (id == R.id.dialer_btn_confirm) {
            blockDialog.dismiss();
            toggleBlock(contact.getPhoneNumber(), countryIso,
                    System.currentTimeMillis(), contact.getUri());
        } else if (id == R.id.dialer_btn_cancel) {
            blockDialog.dismiss();
        }
    }

    /**
     * Strips separators and keeps the first occurrence in order, e.g. "555-0100" and "555 0100"
     * both become "5550100" and appear once. Unlike filterDuplicateNumbers, empty numbers are not
     * skipped.
     */
    private ArrayList<String> getUniqueNumbers(List<ContactDataItem> number) {
        ArrayList<String> uniqueNumber = new ArrayList<String>();
        for (ContactDataItem item : number) {
            final String formattedNumber = PhoneNumberUtils.stripSeparators(item.getNumber());
            if (!uniqueNumber.contains(formattedNumber)) {
                uniqueNumber.add(formattedNumber);
            }
        }

        return uniqueNumber;
    }

    @Override
    public Loader<Contact> onCreateLoader(int id, Bundle args) {
        // Returns the existing contactLoader instead of building one, so ID 0 always maps to the
        // instance given the URI in bindViews.
        return contactLoader;
    }

    @Override
    public void onLoadFinished(Loader<Contact> loader, Contact data) {
        showContact(loader, data);
    }

    public void showContact(Loader<Contact> loader, Contact data) {
        // A null result, such as a contact that no longer exists, closes the screen.
        if(data == null) {
            Logger2.w("ContactsDetail","onLoadFinished : data is null, finish!!!");
            finish();
            return;
        }
        try {
            contact = data;
            String imageUrl = contact.getPhotoUri();
            if(imageUrl != null) {
                // The photo cache is cleared before loading, so a photo changed at the same URI is
                // fetched again rather than served from cache.
                ContactPhotoManager.getInstance(getBaseContext()).clearCache();
                ContactPhotoManager.getInstance(getBaseContext()).loadPhoto(contactIcon, Uri.parse(imageUrl),
                        -1, false, true, null);
            } else {
                contactIcon.setImageResource(R.drawable.dialer_ic_default_contact);
            }

            if(!TextUtils.isEmpty(contact.getDisplayName())) {
                nameText.setText(contact.getDisplayName());
            } else {
                nameText.setText(getText(R.string.dialer_missing_name));
            }

            // The first call binds the deduplicated numbers to the list; the second sets up the
            // favourite view.
            showPermissionDialog();
            resumePermissionRequest();

            // Destroying loader 0 once the result is bound makes the next onResume load again
            // instead of redelivering this result.
            getLoaderManager().destroyLoader(0);
            // showFunction is true when the contact has no primary number; in that case block is
            // hidden and no block check runs.
            boolean showFunction = TextUtils.isEmpty(contact.getPhoneNumber());

            setBlockVisible(!showFunction);     // 没有电话号码则隐藏拉黑功能
            if (!showFunction) {
                int contactId = ContactsUtils.getContactIdFromUri(contact.getUri());
                checkBlockState(contact.getPhoneNumber(), countryIso, true, contactId);
            }
        } catch (Exception e) {
            // Any exception while binding the result logs the message and closes the screen.
            Logger2.w("ContactsDetail","onLoadFinished ："+
                    "error msg =  "+e.getMessage()+", finish!!!");
            finish();
            ThrowableExtension.printStackTrace(e);
        }

    }

    private void showPermissionDialog(){
        final List<ContactDataItem> dataItems = contact.getPhoneNumbers();
        final List<ContactDataItem> filtedNumbers = filterDuplicateNumbers(dataItems);

        PhoneListAdapter adapter = new PhoneListAdapter(this, filtedNumbers);
        adapter.setOnNumberClickListener(new PhoneListAdapter.OnNumberClickListener() {
            @Override
            public void onNumberClick(String number) {
                // Tapping a number in the list calls that specific number.
                ContactDetailActivity.this.onCallClicked(number);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private List<ContactDataItem> filterDuplicateNumbers(List<ContactDataItem> contactDataItems){
        // A null or empty list is returned as the same instance. Otherwise empty numbers are
        // skipped, and the first item is kept for each separator-stripped number, e.g. "(555)
        // 0100" and "5550100" yield only the first item.
        if(contactDataItems==null || contactDataItems.isEmpty()){
            return contactDataItems;
        }
        final List<ContactDataItem> filtedContacts = new ArrayList<>();
        List<String> phoneNumbers = new ArrayList<>();
        for(ContactDataItem contactDataItem : contactDataItems){
            String numberText = contactDataItem.getNumber();
            if(TextUtils.isEmpty(numberText)){
                continue;
            }
            String separator = PhoneNumberUtils.stripSeparators(numberText);
            if(phoneNumbers.contains(separator)){
                continue;
            }
            phoneNumbers.add(separator);
            filtedContacts.add(contactDataItem);
        }
        return filtedContacts;
    }

    private void resumePermissionRequest() {
        // favorite view
        if(contact.isStarred()) {
            favoriteImage.setImageResource(R.drawable.dialer_unfavorite_ic);
            favoriteNameText.setText(R.string.dialer_un_favorite);
            updateFavoriteUi(true);
        } else {
            guideController.showFavoriteTip();
        }
    }

    /**
     * Nothing is cleared on reset; contact keeps the last loaded data.
     */
    @Override
    public void onLoaderReset(Loader<Contact> loader) {
    }
}
