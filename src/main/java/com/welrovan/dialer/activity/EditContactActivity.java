/*
 * Creates a new contact or edits an existing one in the platform contacts provider, and shows the
 * form only while contacts permission is granted. The first onResume that finds permission granted
 * reads the launch intent: with no data URI the form starts blank, otherwise a loader fetches the
 * contact and bindContact fills the name editor and the phone-number adapter. Edits set the shared
 * dataChanged flag, and the back and confirm paths combine it with canQuickExit and hasUnsavedData
 * to choose between finishing, confirming or saving. Saving runs on a worker thread, either as one
 * batch insert for a new contact or as separate name, photo and phone writes for an existing one,
 * and the outcome is posted back to the UI thread. Photos come from the gallery or the camera,
 * pass through a crop activity and end in photoUri, which is read back as JPEG bytes at save time.
 */
package com.welrovan.dialer.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.AdListener2;
import com.cmcm.launcher.utils.LauncherLogs;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.PermissionTipHelper;
import com.welrovan.dialer.R;
import com.welrovan.dialer.dialog.ConfirmDialog;
import com.welrovan.dialer.dialog.SmartDialog;
import com.welrovan.dialer.list.PhoneNumberAdapter;
import com.welrovan.dialer.list.entry.PhoneNumberEntry;
import com.welrovan.dialer.loader.event.ContactDeletedEvent;
import com.welrovan.dialer.loader.event.ContactEvent;
import com.welrovan.dialer.model.Contact;
import com.welrovan.dialer.model.ContactLoader;
import com.welrovan.dialer.model.dataitem.ContactDataItem;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.theme.drawable.OverlayDrawable;
import com.welrovan.dialer.util.BitmapUtils;
import com.welrovan.dialer.util.CallIntents;
import com.welrovan.dialer.util.ContactsUtils;
import com.welrovan.dialer.util.DensityUtils;
import com.welrovan.dialer.util.PermissionState;
import com.welrovan.dialer.util.PermissionStateCompat;
import com.welrovan.dialer.view.DialerContactNameEditorView;
import com.welrovan.dialer.widget.EmptyContentView;
import com.welrovan.dialer.widget.StyleThemeButton;
import com.telbenex.launcher.constants.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener for the layout buttons and for the views inflated into
 * the photo and exit dialogs, so onClick dispatches only on view id. It also serves as the loader
 * callback and as the empty view's action listener.
 */
public class EditContactActivity extends DialerThemeBaseActivity implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, EmptyContentView.EmptyContentActionListener {

    private static final String TAG = "CZIWCFBOMXUTVCQGGW";

    private RecyclerView phoneList;
    private TextView titleView;
    private DialerContactNameEditorView nameEditor;
    private View editOkButton;
    private View editContainer;
    private View rootLayout;
    private View titleContainer;
    private PhoneNumberAdapter phoneAdapter;
    private ImageView contactPhotoView;
    private ImageView takePhotoView;
    /**
     * Rebuilt on every showPhotoDialog call; onClick dismisses it once a photo action has started.
     */
    private SmartDialog photoDialog;
    /**
     * Created by showExitDialog only when back is pressed on a changed form, so it may still be
     * null when onClick checks it.
     */
    private SmartDialog exitDialog;
    private EmptyContentView emptyView;
    /**
     * Shared by the back path and the save path whenever canQuickExit holds; confirming finishes
     * without saving anything.
     */
    private ConfirmDialog quitDialog;

    /**
     * Built once in bindViews and returned as-is from onCreateLoader, so its URI must be set
     * before initLoader runs.
     */
    private ContactLoader contactLoader;
    /**
     * Set only when the loader delivers, so it stays null for new contacts; the update path reads
     * its id and URI and is reached only when isNewContact is false.
     */
    private Contact contact;
    /**
     * Output target handed to the camera. It is kept in the saved instance state because the
     * capture result can arrive in a recreated instance of this activity.
     */
    private Uri cameraUri;
    /**
     * The cropped or stored photo. Non-null means photo bytes are decoded from it at save time;
     * null means there is no photo or it was removed.
     */
    private Uri photoUri;
    /**
     * Whether the form shows a photo. It controls the remove option in the photo dialog and counts
     * toward hasUnsavedData.
     */
    private boolean hasPhoto;
    /**
     * Set by name edits, phone edits and a finished crop; onBackPressed uses it to decide whether
     * to offer the save-or-discard dialog.
     */
    private boolean dataChanged;
    /**
     * Derived in loadIntentData from the intent having no data URI; it selects insert versus
     * update when saving.
     */
    private boolean isNewContact;
    /**
     * Optional number from the launch intent, appended to the form as a primary mobile entry.
     */
    private String extraNumber;
    /**
     * Taken from the launch intent; when true, a successful update also opens the detail screen.
     */
    private boolean openDetail;
    /**
     * Latest write-contacts state, refreshed on each onResume and read by onBackPressed, the empty
     * view and onActionClicked.
     */
    private PermissionState permissionState;
    /**
     * Guards loadIntentData so the intent is processed only on the first onResume that finds
     * permission granted, not on every resume.
     */
    private boolean permissionLoaded;
    private String writePermission;
    /**
     * Set when the app settings screen is opened from the empty view, and consumed in onStop so
     * the permission tip is shown once.
     */
    private boolean pendingPermissionTip;

    /**
     * The permission name defaults to write access; onCreate may switch it to read access.
     */
    public EditContactActivity() {
        permissionLoaded = false;
        dataChanged = false;
        writePermission = android.Manifest.permission.WRITE_CONTACTS;
    }

    /**
     * Launches the editor for the given contact URI, or in new-contact mode when uri is null. A
     * context that is not an Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is added in
     * that case.
     */
    public static void start2(Context context, @Nullable Uri uri) {
        Intent i = new Intent(context, EditContactActivity.class);
        i.setData(uri);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the camera output URI lets a capture result delivered after recreation still
        // be cropped.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }
        setContentView(R.layout.dialer_edit_contacts_activity);
        // bindViews must run before applyTheme, because applyTheme sets a background on
        // titleContainer, which is looked up here.
        bindViews();
        setupNameEditorListener();
        applyTheme();

        if (LauncherUtils.useReadContactsPermission()) {
            writePermission = android.Manifest.permission.READ_CONTACTS;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    private void bindViews() {
        nameEditor = (DialerContactNameEditorView) findViewById(R.id.dialer_name_editor);

        titleContainer = findViewById(R.id.title_container);
        rootLayout = findViewById(R.id.root_layout);
        editContainer = findViewById(R.id.edit_view_container);

        emptyView = (EmptyContentView) findViewById(R.id.empty_list_view);
        emptyView.setActionClickedListener(this);

        takePhotoView = (ImageView) findViewById(R.id.take_photo);
        takePhotoView.setOnClickListener(this);
        contactPhotoView = (ImageView) findViewById(R.id.contact_ic);
        contactPhotoView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        editOkButton = findViewById(R.id.edit_ok);
        editOkButton.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        phoneList = (RecyclerView) findViewById(R.id.recycler_view);
        // Nested scrolling is switched off for the number list, so it does not take part in nested
        // scrolling with an enclosing scrolling parent.
        phoneList.setNestedScrollingEnabled(false);
        phoneList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // The loader is built here but started only from loadIntentData, and only for existing
        // contacts.
        contactLoader = new ContactLoader(this);

        quitDialog = ConfirmDialog.create(
                this,
                this.getResources().getString(R.string.dialer_no_input_quit_msg),
                this.getResources().getString(R.string.dialer_cancel),
                this.getResources().getString(R.string.dialer_confirm),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        quitDialog.dismiss();
                    }
                });
    }

    /**
     * Any name edit marks the form as changed for the back-press check.
     */
    private void setupNameEditorListener() {
        nameEditor.setOnChangedListener(new DialerContactNameEditorView.OnNameChangedListener() {
            @Override
            public void onNameChanged() {
                dataChanged = true;
            }
        });
    }

    /**
     * Uses the theme's dialer background for the whole window. When it is an OverlayDrawable, its
     * overlay starts below the status bar and action bar; for example, a 24 px status bar and a 56
     * px action bar give an overlay top of 80.
     */
    private void applyTheme() {
        Drawable drawable = DialerThemeManager.getInstance().getDialerBackground();
        if (drawable instanceof OverlayDrawable) {
            OverlayDrawable overlayDrawable = (OverlayDrawable) drawable;
            int top = DensityUtils.getStatusBarHeight() + DensityUtils.getActionBarHeight();
            overlayDrawable.setOverlayTop(top);
        }
        getWindow().setBackgroundDrawable(drawable);
        titleContainer.setBackgroundDrawable(DialerThemeManager.getInstance().getDefaultActionBarBackground());
    }

    /**
     * Permission is checked again on every resume because it may have been granted in settings
     * while the user was away. The form loads only on the first granted resume, and isNewContact
     * is passed to the name editor each time, after loadIntentData may have just set it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initPermissionState();

        boolean granted = PermissionStateCompat.isGranted(permissionState);
        updatePermissionViews(granted);

        if (granted && !permissionLoaded) {
            permissionLoaded = true;
            loadIntentData();
        }
        nameEditor.setIsNewContact(isNewContact);
    }

    /**
     * Refreshes the shared permission cache for write access, then reads back its write-contacts
     * state.
     */
    private void initPermissionState() {
        PermissionStateCompat stateCompat = PermissionStateCompat.getInstance();
        stateCompat.checkPermissions(android.Manifest.permission.WRITE_CONTACTS);
        permissionState = stateCompat.getWriteContactsState();
    }

    /**
     * Switches between the edit form and the empty permission view. The save button is hidden
     * together with the form, so it cannot be tapped without permission.
     */
    private void updatePermissionViews(boolean granted) {
        if (isFinishing()) {
            return;
        }

        if (granted) {
            emptyView.setImage(0);
            emptyView.setActionLabel(0);
            emptyView.setDescription(0);
            emptyView.setVisibility(View.GONE);
            rootLayout.setVisibility(View.VISIBLE);
            editOkButton.setVisibility(View.VISIBLE);
        } else {
            // The special denied or unknown states get a hint that points to permission settings;
            // every other denied state gets the plain add-contacts prompt.
            if (permissionState == PermissionState.SPECIAL_DENIED
                    || permissionState == PermissionState.SPECIAL_UNKNOWN) {
                emptyView.setDescription(R.string.dialer_adapt_maybe_no_write_contact_permission);
                emptyView.setActionLabel(R.string.dialer_adapt_button_permission_set);
            } else {
                emptyView.setDescription(R.string.dialer_permission_no_contacts_with_add);
                emptyView.setActionLabel(R.string.dialer_confirm);
            }
            emptyView.setImage(0);

            // Custom themes keep their own button look; only the default theme gets the contacts
            // button selector.
            if (!DialerThemeManager.getInstance().isCustomTheme()) {
                emptyView.setBtnDrawableSelector(StyleThemeButton.createContactsButtonSelector(this));
            }

            emptyView.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
            editOkButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the mode and the extras from the launch intent. A new contact binds the blank form at
     * once; an existing one changes the title and starts loader 0, whose result arrives in
     * onLoadFinished.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        isNewContact = intent.getData() == null;
        extraNumber = intent.getStringExtra("DIALER_EXTRA_CONTACT_NUMBER");
        openDetail = intent.getBooleanExtra("DIALER_EXTRA_OPEN_DETAIL", false);

        if (isNewContact) {
            bindContact(null);
        } else {
            titleView.setText(this.getResources().getString(R.string.dialer_edit_contact_title));
            contactLoader.setUri(intent.getData());
            editContainer.setFocusableInTouchMode(true);
            this.getLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * Fills the form from a loaded contact, or from an empty list when contact is null, then
     * builds a fresh phone adapter. photoUri is taken from the stored photo so that canQuickExit
     * and readPhotoBytes see it; with no stored photo the camera hint stays visible.
     */
    private void bindContact(Contact contact) {
        List<ContactDataItem> dataItemList;
        if (contact != null) {
            dataItemList = contact.getDataItems();
            hasPhoto = contact.getPhotoUri() != null;
            if (hasPhoto) {
                ContactPhotoManager.getInstance(getBaseContext()).loadPhoto(contactPhotoView,
                        Uri.parse(contact.getPhotoUri()), -1, false, true, null);
                photoUri = Uri.parse(contact.getPhotoUri());
                takePhotoView.setVisibility(View.GONE);
            } else {
                takePhotoView.setVisibility(View.VISIBLE);
            }

            // The name parts are copied into ContentValues keyed by generic data columns and the
            // phonetic columns, which the name editor reads in setData.
            ContentValues nameValues = new ContentValues();
            nameValues.put(Data.DATA2, contact.getGivenName());
            nameValues.put(Data.DATA3, contact.getFamilyName());
            nameValues.put(Data.DATA1, contact.getDisplayName());
            nameValues.put(Data.DATA5, contact.getPrefix());
            nameValues.put(Data.DATA4, contact.getMiddleName());
            nameValues.put(Data.DATA6, contact.getSuffix());
            nameValues.put(StructuredName.PHONETIC_FAMILY_NAME, contact.getPhoneticFamilyName());
            nameValues.put(StructuredName.PHONETIC_GIVEN_NAME, contact.getPhoneticGivenName());
            nameValues.put(StructuredName.PHONETIC_MIDDLE_NAME, contact.getPhoneticMiddleName());

            nameEditor.setData(nameValues);
        } else {
            dataItemList = new ArrayList<ContactDataItem>();
            takePhotoView.setVisibility(View.VISIBLE);
        }


        // The launch number is added in both modes. For example, opening a contact that has two
        // numbers with an extra number gives a three-row list whose new row is the primary mobile
        // entry.
        if (!TextUtils.isEmpty(extraNumber)) {
            ContentValues values = new ContentValues();
            values.put(Phone.NUMBER, extraNumber);
            values.put(Phone.LABEL, getResources().getString(R.string.dialer_mobile));
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            ContactDataItem dataItem = new ContactDataItem(values);
            dataItem.setPrimary(true);
            dataItemList.add(dataItem);
        }

        // The adapter's change callback marks the form as changed. A focus request moves the
        // cursor into the number field of the row laid out at that position.
        phoneAdapter = new PhoneNumberAdapter(this, dataItemList, new PhoneNumberAdapter.PhoneAdapterListener() {
            @Override
            public void onDataChanged() {
                dataChanged = true;
            }

            @Override
            public void onFocusRequest(int position) {
                ((EditText) phoneList.getLayoutManager().findViewByPosition(position)
                        .findViewById(R.id.dialer_edit_number)).requestFocus();
            }
        });

        phoneList.setAdapter(phoneAdapter);
    }


    /**
     * Every click is dispatched by view id, including views inside the exit and photo dialogs,
     * which register this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The discard choice in the exit dialog closes the dialog and leaves without saving.
        if (id == R.id.dialer_no) {
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
            finish();
        } else if (id == R.id.dialer_save) {
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
            saveContact();
        } else if (id == R.id.cancel) {
            onBackPressed();
        } else if (id == R.id.edit_ok) {
            if (!hasUnsavedData()) {
                finish();
            } else {
                if (!saving) {
                    saveContact();
                }
            }
        } else if (id == R.id.contact_ic) {
            showPhotoDialog();
        } else if (id == R.id.take_photo) {
            showPhotoDialog();
        } else if (id == R.id.choose_photo) {
            requestPermission(new ActionDispatcher.PermissionCallback() {
                                   @Override
                                   public void onPermissionResult(int requestCode, boolean granted, ActionDispatcher.PermissionState permissionRequest) {
                                       if (granted) {
                                           pickPhoto();
                                           if (photoDialog != null) {
                                               photoDialog.dismiss();
                                           }
                                       }
                                   }
                               }, PERMISSION_REQUEST_PICK_PHOTO,
                    ActionDispatcher.STORAGE_PERMISSION);
        } else if (id == R.id.take_a_photo) {
            boolean hasCameraPermission = ActionDispatcher.hasPermission(this, "android.permission.CAMERA");
            boolean hasReadPermission = ActionDispatcher.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
            boolean hasWritePermission = ActionDispatcher.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            boolean hasPhotoPermission = hasCameraPermission || hasReadPermission || hasWritePermission;
            // Camera capture asks for camera permission and both storage permissions under one
            // request code; when they are granted it launches the camera and closes the dialog.
            requestPermission(new ActionDispatcher.PermissionCallback() {
                                   @Override
                                   public void onPermissionResult(int requestCode, boolean granted, ActionDispatcher.PermissionState permissionRequest) {
                                       if (granted) {
                                           launchCamera();
                                           if (photoDialog != null) {
                                               photoDialog.dismiss();
                                           }
                                       }
                                   }
                               }, PERMISSION_REQUEST_CAMERA,
                    "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        } else if (id == R.id.remove_photo) {
            // Removing the photo only resets the view and its state; the provider is written only
            // when the contact is saved.
            clearPhoto();
            if (photoDialog != null) {
                photoDialog.dismiss();
            }
        }
    }

    /**
     * True when any name field has content, the number list has changes or a photo is shown.
     * Confirm uses it to choose between finishing and saving, and the update worker uses it to
     * choose between updating and deleting.
     */
    private boolean hasUnsavedData() {
        return nameEditor.hasFields() || phoneAdapter.hasChanges() || hasPhoto;
    }

    /**
     * Without permission the form is hidden, so back simply leaves. With permission, a completely
     * empty form asks to confirm quitting, a changed form offers save or discard, and an untouched
     * form leaves directly.
     */
    @Override
    public void onBackPressed() {
        if (PermissionStateCompat.isGranted(permissionState)) {
            if (canQuickExit()) {
                quitDialog.show();
                return;
            } else if (isDataChanged()) {
                showExitDialog();
                return;
            }
        }
        super.onBackPressed();
    }

    // 名称、号码、头像都为空
    private boolean canQuickExit() {
        // The null checks cover a back press before bindContact has created the adapter, for
        // example while the contact is still loading.
        return nameEditor != null && phoneAdapter != null && nameEditor.isNameEmpty() && phoneAdapter.isEmpty() && photoUri == null;
    }

    /**
     * Clears the photo state, so readPhotoBytes returns null on the next save and the photo dialog
     * hides its remove option.
     */
    private void clearPhoto() {
        photoUri = null;
        contactPhotoView.setImageResource(R.drawable.dialer_ic_default_contact);
        hasPhoto = false;
        takePhotoView.setVisibility(View.VISIBLE);
    }

    /**
     * A new dialog is built each time so that the remove option matches hasPhoto at that moment;
     * its three actions are handled in onClick.
     */
    private void showPhotoDialog() {
        photoDialog = new SmartDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialer_edit_contact_ic_dialog, null);
        contentView.findViewById(R.id.choose_photo).setOnClickListener(this);
        contentView.findViewById(R.id.take_a_photo).setOnClickListener(this);
        contentView.findViewById(R.id.remove_photo).setOnClickListener(this);
        if (hasPhoto) {
            contentView.findViewById(R.id.remove_photo).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.remove_photo).setVisibility(View.GONE);
        }
        photoDialog.setContentView(contentView);
        photoDialog.show();
    }

    /**
     * The save and discard buttons route back to onClick, which dismisses this dialog before
     * acting.
     */
    private void showExitDialog() {
        exitDialog = new SmartDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialer_exit_edit_dialog, null);
        contentView.findViewById(R.id.dialer_save).setOnClickListener(this);
        contentView.findViewById(R.id.dialer_no).setOnClickListener(this);

        exitDialog.setContentView(contentView);
        exitDialog.show();
    }

    /**
     * An empty form is never written and shows the quit confirmation instead. Otherwise the
     * provider work runs on a new thread, and the inserted and saved callbacks post the outcome
     * back to the UI thread.
     */
    private void saveContact() {
        if (canQuickExit()) {
            quitDialog.show();
        } else {
            saving = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saving = true;
                    try {
                        // A new contact is inserted in one batch, and the returned URI decides
                        // whether it succeeded.
                        if (isNewContact) {
                            final Uri uri = insertContact();
                            onContactInserted(uri);
                        } else {
                            // An existing contact whose fields were all cleared is deleted rather
                            // than updated, and the activity closes.
                            if (!hasUnsavedData()) {
                                LauncherLogs.Logger2.e(TAG, "canSaveContact() false, delete contact!!! result = "
                                        + ContactsUtils.deleteContact(getBaseContext(), contact.getUri()));
                                finish();
                                return;
                            }
                            final boolean result = updateContact();
                            onContactSaved(result);
                        }

                        // The flag is reset on both the normal and the exception path so that
                        // later saves can run.
                        saving = false;
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        saving = false;
                        finish();
                    }

                }
            }).start();
        }

    }

    /**
     * Runs on the UI thread. A non-null URI opens the detail screen for the new contact with a
     * success toast, a null URI shows the failure toast, and both close the editor.
     */
    private void onContactInserted(final Uri uri) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uri != null) {
                    ContactDetailActivity.startByUri(EditContactActivity.this, uri);
                    Toast.makeText(EditContactActivity.this, R.string.dialer_add_contact_tip_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(EditContactActivity.this, R.string.dialer_add_contact_tip_fail, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * On success it notifies listeners and closes; on failure the editor stays open so the user
     * can try again.
     */
    private void onContactSaved(final boolean result) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    Toast.makeText(EditContactActivity.this, R.string.dialer_edit_contact_tip_success, Toast.LENGTH_SHORT).show();
                    notifyContactChanged();
                    finish();
                } else {
                    Toast.makeText(EditContactActivity.this, R.string.dialer_edit_contact_tip_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Always posts a contact-deleted event. It also posts a contact event for the edited URI when
     * a launch number was added to an existing contact, and opens the detail screen when the
     * launch intent asked for it.
     */
    private void notifyContactChanged() {
        EventBus.getDefault().post(new ContactDeletedEvent());

        if (!isNewContact && !TextUtils.isEmpty(extraNumber)) {
            //add [extraNumber] to existed contact
            EventBus.getDefault().post(new ContactEvent(contactLoader.getContactUri()));
        }

        if (openDetail) {
            ContactDetailActivity.startByUri(this, contactLoader.getContactUri());
        }
    }

    private boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Inserts the new contact with name, nickname, photo and numbers in one batch.
     */
    private Uri insertContact() {
        // Operation 0 inserts a raw contact with no account. Every later operation takes its raw
        // contact id from result 0 through a back reference, so that insert must stay first.
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        //insert name
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        // The name editor writes the structured-name values into the builder; this row is added
        // even when the name is empty.
        nameEditor.applyNameOperation(builder);
        operations.add(builder.build());

        // insert nick name
        if (nameEditor.hasNickName()) {
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
            nameEditor.applyNickNameOperation(builder);
            operations.add(builder.build());
        }


        // A photo row is added only when a photo was chosen, marked super primary, with bytes
        // decoded from photoUri; readPhotoBytes may still return null if decoding fails.
        if (photoUri != null) {
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(RawContacts.Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.IS_SUPER_PRIMARY, 1)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, readPhotoBytes())
                    .withValue(RawContacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .build());
        }

        // Rows with an empty number are skipped and not counted. For entries "123", "" and "456"
        // with no nickname or photo, phoneCount is 2 and the batch holds 4 operations: the raw
        // contact, the name and two phones.
        int phoneCount = 0;
        ArrayList<PhoneNumberEntry> list = phoneAdapter.getEntries();
        for (int i = 0; i < list.size(); i++) {
            PhoneNumberEntry entry = list.get(i);
            if ( TextUtils.isEmpty(entry.number)){
                continue;
            }
            ++phoneCount;
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, entry.number)
                    .withValue(Phone.TYPE, entry.type);
            // A label is stored only for the custom type; standard types rely on the type code
            // alone.
            if (entry.type == Phone.TYPE_CUSTOM) {
                builder.withValue(Phone.LABEL, entry.label);
            }

            operations.add(builder.build());
        }


        try {
            // Result 0 belongs to the raw contact insert, so its URI identifies the new contact.
            // An exception or a missing URI falls through to null, which the caller reports as a
            // failure.
            final ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            if (results.length > 0 && results[0].uri != null) {
                reportCreateContact(phoneAdapter.hasCustomLabel(), photoUri != null, phoneCount);
                return results[0].uri;
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            LauncherLogs.Logger2.e(TAG, "saveNewContact exception : " + e.getMessage());
        }

        return null;
    }

    /**
     * Sends a create-contact behavior event with the custom-label and photo flags as 1 or 0 and
     * the count of saved numbers, all as strings.
     */
    private void reportCreateContact(boolean customlable, boolean photo,int phonenum) {
        boolean custlable = customlable;
        int custlable_int = custlable ? 1 : 0;
        int photo_int = photo ? 1 : 0;
        UserBehaviorReporter.getInstance().report(false, "launcher_contacts_create",
                "custlable", String.valueOf(custlable_int),
                "photo", String.valueOf(photo_int),
                "phonenum", String.valueOf(phonenum));
    }

    // 保存联系人，开启线程
    private volatile boolean saving = false;

    /**
     * Writes the name, nickname, photo and numbers in separate provider calls keyed by
     * contact.getId(). Any exception yields false, and the steps already written before it are not
     * rolled back.
     */
    public boolean updateContact() {
        boolean save;
        try {
            nameEditor.updateName(contact.getId());
            nameEditor.updateNickName(contact.getId());
            // The photo is written on every update; when photoUri is null, the bytes passed are
            // null.
            savePhoto(getContentResolver(), readPhotoBytes(), contact.getId());
            updatePhoneNumbers();
            save = true;
        } catch (Exception e) {
            save = false;
            LauncherLogs.Logger2.e(TAG, e.getMessage());
        }
        return save;
    }

    /**
     * Turns each entry's action code into one provider operation and applies them all in one
     * batch; entries with any other action code add nothing. The update and delete selections
     * match the row id, the phone MIME type and the raw contact id together, so rows of another
     * contact or another data kind are not matched.
     */
    private boolean updatePhoneNumbers() throws OperationApplicationException, RemoteException {
        boolean changed = false;
        ArrayList<PhoneNumberEntry> list = phoneAdapter.getEntries();
        ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PhoneNumberEntry entry = list.get(i);
            // action: 1 update, 2 insert, 3 delete
            if (entry.action == 1) {
                // The argument order matches the three placeholders: row id, MIME type, then raw
                // contact id.
                String[] args = new String[]{String.valueOf(entry.id), Phone.CONTENT_ITEM_TYPE, String.valueOf(contact.getId())};
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                        .withSelection(Data._ID + " = ? AND " + Data.MIMETYPE + " = ? AND " + Data.RAW_CONTACT_ID + " = ? ", args)
                        .withValue(Phone.NUMBER, entry.number)
                        .withValue(Phone.TYPE, entry.type);
                if (entry.type == Phone.TYPE_CUSTOM) {
                    builder.withValue(Phone.LABEL, entry.label);
                }
                operationArrayList.add(builder.build());
            } else if (entry.action == 2) {
                // Inserts use the existing raw contact id directly, since there is no earlier
                // operation in this batch to reference.
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                        Data.CONTENT_URI).withValue(Data.RAW_CONTACT_ID, contact.getId())
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, entry.number)
                        .withValue(Phone.TYPE, entry.type);
                if (entry.type == Phone.TYPE_CUSTOM) {
                    builder.withValue(Phone.LABEL, entry.label);
                }
                operationArrayList.add(builder.build());
            } else if (entry.action == 3) {
                String[] args = new String[]{String.valueOf(entry.id), Phone.CONTENT_ITEM_TYPE, String.valueOf(contact.getId())};
                operationArrayList.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                        .withSelection(Data._ID + " = ? AND " + Data.MIMETYPE + " = ? AND " + Data.RAW_CONTACT_ID + " = ? ", args)
                        .build());
            }
        }
        ContentProviderResult[] results = getContentResolver().applyBatch(
                ContactsContract.AUTHORITY, operationArrayList);
        if (results.length > 0 && results[0] != null && results[0].uri != null) {
            changed = true;
        }
        if (!changed) {
            LauncherLogs.Logger2.e(TAG, "updatePhoneList failed: results = " + Arrays.toString(results));
        }
        return changed;
    }

    /**
     * 修改[聯系人]中的头像
     */
    private void savePhoto(ContentResolver resolver, byte[] photo, long personId) {
        ContentValues values = new ContentValues();
        // Selects the existing photo row, if there is one, for this raw contact by id and photo
        // MIME type.
        String photoSelection = ContactsContract.RawContacts.Data.RAW_CONTACT_ID + " = " + personId + " AND " + ContactsContract.RawContacts.Data.MIMETYPE + "==" + "'" + CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, photoSelection, null, null);
        if (cursor != null) {
            // rowId stays -1 when no photo row exists, which selects the insert branch below; a
            // null cursor skips writing altogether.
            int rowId = -1;
            int indexId = cursor.getColumnIndexOrThrow(RawContacts.Data._ID);
            if (cursor.moveToFirst()) {
                rowId = cursor.getInt(indexId);
            }
            cursor.close();
            values.put(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, personId);
            values.put(Data.IS_SUPER_PRIMARY, 1);
            // DATA15 holds the photo bytes, the same column that Photo.PHOTO names at insert time.
            values.put(RawContacts.Data.DATA15, photo);
            values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            if (rowId >= 0) {
                // The found row is updated by its _ID; zero affected rows is only logged.
                int result = resolver.update(ContactsContract.Data.CONTENT_URI, values, RawContacts.Data._ID + " = " + rowId, null);
                if (result <= 0) {
                    LauncherLogs.Logger2.e(TAG, "updateContactPhoto failed: result = " + result + ", personId = " + personId);
                }
            } else {
                Uri uri = resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                if (uri == null) {
                    LauncherLogs.Logger2.e(TAG, "updateContactPhoto failed: insert uri is null, personId = " + personId);
                }
            }
        }
    }

    /**
     * Request codes for the runtime permission prompts; the camera code is 128 + 32 = 160, which
     * keeps it distinct from the pick code.
     */
    private static final int PERMISSION_REQUEST_PICK_PHOTO = 128;
    private static final int PERMISSION_REQUEST_CAMERA = PERMISSION_REQUEST_PICK_PHOTO + 32;
    /**
     * Result codes 1, 2 and 3 for camera, gallery and crop keep the branches in onActivityResult
     * apart.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Asks a camera app to write a JPEG to cameraUri, and reuses an existing cameraUri such as one
     * restored after recreation. Above API 23, any MediaStore row for temp.jpg on external storage
     * is deleted and a new one inserted to get a content URI, and write access is granted to the
     * package named in the build constants and to the receiving camera app. Older versions pass a
     * plain file URI.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        if (cameraUri == null) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp.jpg");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.ImageColumns.DATA + " = ?", new String[]{file.getAbsolutePath()});
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                LauncherLogs.Logger2.d(TAG, "----resultCode = " + (cameraUri == null));
                if (cameraUri != null) {
                    //授权
                    grantUriPermission(BuildConfig.LAUNCHER_PACKAGE_NAME, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } else {
                cameraUri = Uri.fromFile(file);
            }
        }
        // The same URI is handed to cropPhoto when the REQUEST_CAMERA result comes back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private static final int REQUEST_ALBUM = 2;

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        CallIntents.setComponentFromResolve(this, intent);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Requests a square crop of the chosen image. The output edge is 360 on legacy devices and
     * otherwise the maximum display photo size from ContactsUtils. A legacy crop returns the
     * bitmap inside the result; other devices ask for a JPEG in temp_crop.jpg on external storage,
     * which onActivityResult falls back to when no URI comes back.
     */
    private void cropPhoto(Uri uri) {
        final int size = isLegacyDevice() ? 360 : ContactsUtils.getDisplayPhotoMaxDimension(this);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        // From API 24 the crop app is also granted write access to the URI it receives.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        if (isLegacyCrop()) {
            intent.putExtra("return-data", true);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp_crop.jpg")));
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }

        intent.putExtra("noFaceDetection", true);
        CallIntents.setComponentFromResolve(this, intent);
        startActivityForResult(intent, REQUEST_CROP);
    }

    private static final int REQUEST_CROP = 3;

    /**
     * Chains the photo steps: camera and gallery results both go to cropPhoto, and the crop result
     * becomes photoUri and the displayed image. Results that are not RESULT_OK are ignored and
     * leave the current photo as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LauncherLogs.Logger2.d(TAG, "----resultCode = " + resultCode + ", requestCode = " + requestCode);
        if (RESULT_OK == resultCode) {
            LauncherLogs.Logger2.d(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
            switch (requestCode) {
                case REQUEST_CAMERA: {
                    // cameraUri must still be set here; after a recreation during capture it comes
                    // from the saved state.
                    LauncherLogs.Logger2.d(TAG, "come from camera--" + cameraUri.toString());
                    cropPhoto(cameraUri);
                }
                break;
                case REQUEST_ALBUM: {
                    if (data != null && data.getData() != null) {
                        cropPhoto(data.getData());
                    } else {
                        LauncherLogs.Logger2.w(TAG, "REQUEST_ALBUM : data is null !");
                    }
                }
                break;

                case REQUEST_CROP: {
                    LauncherLogs.Logger2.d(TAG, "camera-crop-finish");
                    if (data != null) {
                        // A legacy crop puts the bitmap in the "data" extra. It is stored through
                        // MediaStore to get a URI that readPhotoBytes can decode at save time.
                        if (isLegacyCrop()) {
                            if (data.hasExtra("data")) {
                                Bitmap photo = data.getParcelableExtra("data");
                                photoUri = saveTempBitmap(this, photo);
                                contactPhotoView.setImageBitmap(photo);
                                dataChanged = true;
                                hasPhoto = true;
                            } else {
                                LauncherLogs.Logger2.w(TAG, "REQUEST_CROP : isBelowKiKat data not contains 'data' !!");
                            }
                        } else {
                            LauncherLogs.Logger2.d(TAG, "camera-crop-finish" + data.getData());
                            // Prefers the URI returned by the crop app and otherwise uses the
                            // temp_crop.jpg file that was requested as output.
                            photoUri = data.getData() != null ? data.getData()
                                    : Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp_crop.jpg"));
                            contactPhotoView.setImageURI(photoUri);
                            dataChanged = true;
                            hasPhoto = true;
                            takePhotoView.setVisibility(View.GONE);
                        }
                    } else {
                        LauncherLogs.Logger2.d(TAG, "REQUEST_CROP : data is null !");
                    }
                }
                break;
            }
        }
    }


    /**
     * True below API 19, or on a flagged device at API 19 or lower. For example, API 19 on a
     * flagged device gives true, and API 21 on a flagged device gives false.
     */
    private boolean isLegacyCrop() {
        return Build.VERSION.SDK_INT < 19 || isLegacyDevice();
    }

    /**
     * Needs both the device flag and API 19 or lower; besides legacy cropping, it also selects the
     * 360 crop size.
     */
    private boolean isLegacyDevice() {
        return LauncherUtils.isLegacyCropDevice() && Build.VERSION.SDK_INT <= 19;
    }

    /**
     * Inserts the bitmap into MediaStore under the title temp_crop and returns the URI string it
     * reports, parsed as a Uri.
     */
    public Uri saveTempBitmap(Context context, Bitmap bitmap) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
        String name = "temp_crop";
        String newUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null);
        return Uri.parse(newUrl);
    }

    /**
     * Decodes photoUri and re-encodes it as JPEG bytes for the provider. Returns null when there
     * is no photo or when decoding or encoding fails, and logs a warning for each failure.
     */
    @Nullable
    private byte[] readPhotoBytes() {
        byte[] photoBytes = null;
        if (photoUri != null) {
            final Bitmap photo = BitmapUtils.decodeBitmap(this, photoUri);
            if (photo != null) {
                photoBytes = BitmapUtils.bitmapToJpegBytes(photo);
                if (photoBytes == null) {
                    LauncherLogs.Logger2.w(TAG, "could not create scaled and compressed Bitmap");
                }
            } else {
                LauncherLogs.Logger2.w(TAG, "Could not decode bitmap");
            }
        }
        return photoBytes;
    }

    /**
     * Returns the single loader built in bindViews; id and args are not used.
     */
    @Override
    public Loader<Contact> onCreateLoader(int id, Bundle args) {
        return contactLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onContactLoaded(loader, (Contact) data);

    }

    /**
     * Stores and binds the loaded contact; a binding error shows a toast and closes the editor.
     * The loader is destroyed afterwards in every case, so it delivers only once and later
     * provider changes do not rebind over the user's edits.
     */
    public void onContactLoaded(Loader<Contact> loader, Contact data) {
        LauncherLogs.Logger2.d(TAG, "----onLoadFinished--");
        try {
            contact = data;
            bindContact(data);
        } catch (Exception e) {
            LauncherLogs.Logger2.d(TAG, "----onLoadFinished-finish？-");
            Toast.makeText(this, "load error ", Toast.LENGTH_SHORT).show();
            finish();
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Handles the empty view's permission button. On API 23 and above it requests contacts
     * permission under request code 64 and only logs the result; the views are updated only from
     * onResume. Below API 23, when permission is missing, it opens the app settings screen and
     * marks a tip to show.
     */
    @Override
    public void onActionClicked() {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission(new ActionDispatcher.PermissionCallback() {
                                  @Override
                                  public void onPermissionResult(int requestCode, boolean granted, ActionDispatcher.PermissionState permissionRequest) {
                                      LauncherLogs.Logger2.d("Tag", "---回调显示成功吗---" + granted);
                                  }
                              }, 64,
                    ActionDispatcher.CONTACTS_PERMISSION);
        } else if (!PermissionStateCompat.isGranted(permissionState)) {
            pendingPermissionTip = true;
            AdListener2.openAppSettings(this);
        }
    }

    /**
     * onStop runs once the settings screen covers this activity, which is when a pending
     * permission tip is shown.
     */
    @Override
    public void onStop() {
        super.onStop();
        showPendingPermissionTip();
    }

    /**
     * Releases the adapter, which exists only after bindContact has run, and drops the reference
     * to the quit dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (phoneAdapter != null) {
            phoneAdapter.release();
        }
        if (quitDialog != null) {
            quitDialog = null;
        }
    }

    /**
     * The flag is cleared first so the tip is requested once per visit to settings.
     */
    private void showPendingPermissionTip() {
        if (pendingPermissionTip) {
            pendingPermissionTip = false;
            PermissionTipHelper.PermissionRequester.request(this, (byte) 5);
        }
    }
}
