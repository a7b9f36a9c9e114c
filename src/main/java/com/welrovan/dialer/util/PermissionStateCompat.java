/*
 * Works out and caches whether the app can read contacts, write contacts and read the call log, in
 * a lazily created singleton built on the application context. Each getter resolves its permission
 * on first use, then returns the cached value until checkPermissions refreshes it. When
 * DeviceCompat asks for special checks, access is tested by actually using the provider: querying
 * contacts or the call log, or inserting and deleting a marker contact. Otherwise the standard
 * permission check decides. Standard checks give NORMAL_ values and probes give SPECIAL_ values,
 * with SPECIAL_UNKNOWN when a probe cannot tell.
 */
package com.welrovan.dialer.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.cmcm.launcher.utils.DeviceCompat;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.welrovan.dialer.app.AppContextHolder;

import java.util.ArrayList;

public class PermissionStateCompat {
    private Context context;
    /**
     * Each field stays null until its permission is first resolved; a null field is what makes its
     * getter compute it.
     */
    private PermissionState readCallLogState;
    private PermissionState readContactsState;
    private PermissionState writeContactsState;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, reading the
     * context from AppContextHolder at that moment.
     */
    private static final class InstanceHolder {
        static final PermissionStateCompat instance = new PermissionStateCompat();
    }

    private PermissionStateCompat() {
        this.context = AppContextHolder.getInstance().getContext();
    }

    public static PermissionStateCompat getInstance() {
        return InstanceHolder.instance;
    }

    public static boolean usesRuntimePermissions() {
        return DeviceCompat.needsSpecialPermissionCheck();
    }

    /**
     * Only the two GRANTED values count, so SPECIAL_UNKNOWN is treated as not granted.
     */
    public static boolean isGranted(PermissionState state) {
        return state == PermissionState.NORMAL_GRANTED || state == PermissionState.SPECIAL_GRANTED;
    }

    public PermissionState getReadContactsState() {
        if (this.readContactsState == null) {
            updateState("android.permission.READ_CONTACTS");
        }
        return this.readContactsState;
    }

    public PermissionState getWriteContactsState() {
        if (this.writeContactsState == null) {
            updateState("android.permission.WRITE_CONTACTS");
        }
        return this.writeContactsState;
    }

    public PermissionState getReadCallLogState() {
        if (this.readCallLogState == null) {
            updateState("android.permission.READ_CALL_LOG");
        }
        return this.readCallLogState;
    }

    /**
     * Re-resolves each named permission and replaces any cached state; a null or empty array does
     * nothing, and unsupported names are only logged.
     */
    public void checkPermissions(String... permissionTypes) {
        if (permissionTypes != null && permissionTypes.length != 0) {
            for (String permissionType : permissionTypes) {
                updateState(permissionType);
            }
        }
    }

    private void updateState(String permissionType) {
        if (!TextUtils.isEmpty(permissionType)) {
            switch (permissionType) {
                case "android.permission.READ_CONTACTS":
                    this.readContactsState = resolveState(this.context, "android.permission.READ_CONTACTS");
                    break;
                case "android.permission.WRITE_CONTACTS":
                    this.writeContactsState = resolveState(this.context, "android.permission.WRITE_CONTACTS");
                    break;
                case "android.permission.READ_CALL_LOG":
                    this.readCallLogState = resolveState(this.context, "android.permission.READ_CALL_LOG");
                    break;
                default:
                    Logger2.d("PermissionStateCompat", "not support permission type ! permission = " + permissionType);
                    break;
            }
        }
    }

    private static PermissionState resolveState(Context context, String permissionType) {
        if (usesRuntimePermissions()) {
            return resolveStateForApi(context, permissionType);
        }
        return isPermissionGranted(context, permissionType) ? PermissionState.NORMAL_GRANTED : PermissionState.NORMAL_DENIED;
    }

    /**
     * On API level 15 or lower, access is reported granted without probing. Names outside the
     * three supported ones give SPECIAL_UNKNOWN.
     */
    private static PermissionState resolveStateForApi(Context context, String permissionType) {
        if (Build.VERSION.SDK_INT <= 15) {
            return PermissionState.NORMAL_GRANTED;
        }
        if ("android.permission.READ_CONTACTS".equalsIgnoreCase(permissionType)) {
            return querySpecialReadContactsState(context);
        }
        if ("android.permission.WRITE_CONTACTS".equalsIgnoreCase(permissionType)) {
            return querySpecialWriteContactsState(context);
        }
        if ("android.permission.READ_CALL_LOG".equalsIgnoreCase(permissionType)) {
            return querySpecialCallLogState(context);
        }
        return PermissionState.SPECIAL_UNKNOWN;
    }

    /**
     * Probes only when the runtime check passes, and any query failure leaves the cursor null. A
     * cursor with rows means granted, but an empty or missing cursor gives SPECIAL_UNKNOWN rather
     * than denied, because an empty call log cannot be told apart from a hidden one here.
     */
    private static PermissionState querySpecialCallLogState(Context context) {
        Cursor cursor = null;
        if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_CALL_LOG") == 0) {
            try {
                cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
            } catch (Exception e) {
            }
        }
        PermissionState state = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                state = PermissionState.SPECIAL_GRANTED;
            } else {
                state = PermissionState.SPECIAL_UNKNOWN;
            }
            cursor.close();
        } else {
            state = PermissionState.SPECIAL_UNKNOWN;
            Logger2.d("PermissionStateCompat", "getSpecialReadCallLogPermissionState\uff1acall log cursor is null!");
        }
        return state;
    }

    /** Probes write access by inserting a test contact and deleting it again. */
    private static PermissionState querySpecialWriteContactsState(Context context) {
        boolean deleteResult = false;
        Uri contact = null;
        // Where the standard check is supported, it decides alone and returns a NORMAL_ state with
        // no probe.
        if (LauncherUtils.supportsStandardPermissionCheck()) {
            return isPermissionGranted(context, "android.permission.WRITE_CONTACTS") ? PermissionState.NORMAL_GRANTED : PermissionState.NORMAL_DENIED;
        } else {
            // If a marker contact already exists, the probe is skipped and the result is unknown,
            // so this method does not add a second marker.
            if (containsTestContact(context)) {
                Logger2.d("PermissionStateCompat", "getSpecialWriteContactPermissionState: contains test contact, unknown write permission!");
                return PermissionState.SPECIAL_UNKNOWN;
            }
            try {
                contact = saveTestContact(context);
            } catch (Exception e) {
            }
            // A failed or thrown insert is taken as denied write access.
            if (contact == null) {
                Logger2.d("PermissionStateCompat", "getSpecialWriteContactPermissionState: save test contact failed! denied write permission!");
                return PermissionState.SPECIAL_DENIED;
            }
            try {
                deleteResult = ContactsUtils.deleteContact(context, contact);
            } catch (Exception e) {
            }
            if (!deleteResult) {
                Logger2.d("PermissionStateCompat", "delete the test contact failed!");
            }
            // Granted only when both the insert and the delete succeed. An insert that cannot be
            // removed gives unknown and leaves the marker, which makes later probes stop at the
            // marker check above.
            if (deleteResult) {
                return PermissionState.SPECIAL_GRANTED;
            }
            return PermissionState.SPECIAL_UNKNOWN;
        }
    }

    private static boolean containsTestContact(Context context) {
        Cursor c = null;
        try {
            // Searches all data rows whose data1 holds the marker name written by saveTestContact;
            // a failed query counts as no marker.
            c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "data1 = ?", new String[]{"test_permission_name"}, null);
        } catch (Exception e) {
        }
        boolean ans = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return ans;
    }

    private static Uri saveTestContact(Context context) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A raw contact with null account type and name, then a name row linked to it by
        // back-reference 0, so both are inserted in one batch.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue("account_type", null).withValue("account_name", null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/name").withValue("data1", "test_permission_name").build());
        Uri uri = null;
        try {
            // Returns the URI of the first result, the new raw contact, which the caller later
            // deletes.
            return context.getContentResolver().applyBatch("com.android.contacts", ops)[0].uri;
        } catch (RemoteException e) {
            Logger2.d("PermissionStateCompat", "saveTestContact exception 1 :" + e.getMessage());
            return uri;
        } catch (OperationApplicationException e) {
            Logger2.d("PermissionStateCompat", "saveTestContact exception 2 :" + e.getMessage());
            return uri;
        }
    }

    private static PermissionState querySpecialReadContactsState(Context context) {
        Cursor cursor;
        // Same scheme as the call-log probe but without a prior runtime check: rows mean granted,
        // and an empty, null or failed query gives SPECIAL_UNKNOWN.
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        } catch (Exception e) {
            cursor = null;
        }
        PermissionState state = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                state = PermissionState.SPECIAL_GRANTED;
            } else {
                state = PermissionState.SPECIAL_UNKNOWN;
            }
            cursor.close();
        } else {
            state = PermissionState.SPECIAL_UNKNOWN;
            Logger2.d("PermissionStateCompat", "getSpecialReadContactPermissionState\uff1acursor is null!");
        }
        return state;
    }

    private static boolean isPermissionGranted(Context context, String permissionType) {
        boolean granted = false;
        try {
            // 0 is the checker's granted result; a RuntimeException from the check counts as not
            // granted.
            if (PermissionChecker.checkSelfPermission(context, permissionType) == 0) {
                granted = true;
            }
            return granted;
        } catch (RuntimeException e) {
            return granted;
        }
    }
}
