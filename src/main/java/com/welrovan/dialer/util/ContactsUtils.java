/*
 * Static helpers for contacts: telling whether a contact or directory is an enterprise one,
 * deleting a contact along with its call-log rows and local database record, sending a vCard or
 * plain text to another app, reading the display-photo size limit, and getting a numeric id from a
 * lookup URI. deleteContact uses getContactIdFromUri, which uses isLookupUri, to find the id it
 * cleans up by.
 */
package com.welrovan.dialer.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.cmcm.launcher.utils.DeviceUtils2;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.welrovan.dialer.R;
import com.welrovan.dialer.contacts.CallLogUtils;
import com.welrovan.dialer.contacts.ContactsFilterUris;
import com.welrovan.dialer.contacts.DirectoryUtils;
import com.welrovan.dialer.database.ContactsDatabase;

public class ContactsUtils {
    /**
     * -1 means not yet read; it stays -1 after a failed query, so the next call asks the provider
     * again.
     */
    private static int cachedMaxDimension;

    static {
        cachedMaxDimension = -1;
    }

    /**
     * Returns 1 for enterprise, else 0. A non-null contactId decides alone; otherwise a null or
     * zero directoryId gives 0 without asking DirectoryUtils. Example: (null, 5) gives 1 only if
     * directory 5 is an enterprise one.
     */
    public static long resolveContactFlag(Long contactId, Long directoryId) {
        boolean isEnt = true;
        if (contactId != null) {
            if (!ContactsFilterUris.isEnterpriseContactId(contactId.longValue())) {
                isEnt = false;
            }
        } else if (directoryId == null || directoryId.longValue() == 0 || !DirectoryUtils.isEnterpriseDirectory(directoryId.longValue())) {
            isEnt = false;
        }
        return isEnt ? 1 : 0;
    }

    public static boolean deleteContact(Context context, Uri contactUri) {
        boolean ok = true;
        if (contactUri == null || context == null) {
            Logger2.d("ContactsUtils", "Invalid arguments for deleteContact request");
            return false;
        }
        if (context.getContentResolver().delete(contactUri, null, null) <= -1) {
            ok = false;
        }
        Logger2.d("ContactsUtils", "delete contact : result = " + ok + ", contact uri = " + contactUri);
        if (ok) {
            // Cleanup needs the numeric id; a URI without a lookup segment yields -1, and then the
            // call log and local database are left alone.
            long contactId = getContactIdFromUri(contactUri);
            if (contactId != -1) {
                String selection = CallLogUtils.getContactUserIdColumn() + " = ?";
                // Deletes the call-log rows whose contact-user column equals the id, which is
                // passed as a selection argument.
                context.getContentResolver().delete(CallLogUtils.buildCallLogUri((Integer) null), selection, new String[]{String.valueOf(contactId)});
                if (DeviceUtils2.isContactsDatabaseEnabled()) {
                    ContactsDatabase.getInstance(context).removeContact(contactId);
                }
            }
        }
        return ok;
    }

    public static void shareVCard(Context context, String lookupKey) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/x-vcard");
            Uri uri = ContactsContract.Contacts.CONTENT_VCARD_URI;
            if (DialerFlags.supportsMultiVcard()) {
                uri = ContactsContract.Contacts.CONTENT_MULTI_VCARD_URI;
            }
            intent.putExtra("android.intent.extra.STREAM", Uri.withAppendedPath(uri, lookupKey));
            IntentUtils.startActivityOutsideApp2(context, intent);
        } catch (Exception e) {
            Logger2.d("ContactsUtils", "Sharing contacts failed. msg = " + e.getMessage());
            Toast.makeText(context, R.string.share_contacts_failure, 0).show();
        }
    }

    public static void shareText(Context context, String shareText) {
        try {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.TEXT", shareText);
            // A chooser titled with the share string lets the user pick the target app.
            IntentUtils.startActivityOutsideApp2(context, Intent.createChooser(sendIntent, context.getResources().getString(R.string.dialer_share)));
        } catch (Exception e) {
            Logger2.d("ContactsUtils", "Sharing contacts failed. msg = " + e.getMessage());
            Toast.makeText(context, R.string.share_contacts_failure, 0).show();
        }
    }

    public static int getDisplayPhotoMaxDimension(Context context) {
        if (cachedMaxDimension == -1) {
            Cursor cursor = context.getContentResolver().query(ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI, new String[]{"display_max_dim"}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        cachedMaxDimension = cursor.getInt(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (cachedMaxDimension != -1) {
            return cachedMaxDimension;
        }
        // Fallback while no value has been read.
        return 256;
    }

    public static int getContactIdFromUri(Uri contactUri) {
        try {
            int lookupUri = -1;
            if (isLookupUri(contactUri)) {
                // The last segment must parse as an int; anything else throws and ends at -1
                // below.
                lookupUri = Integer.valueOf(contactUri.getLastPathSegment()).intValue();
            }
            return lookupUri;
        } catch (Exception e) {
            e.getMessage();
        }
        return -1;
    }

    public static boolean isLookupUri(Uri contactUri) {
        // False for null or for a URI whose last segment is encoded; otherwise true when any
        // segment equals lookup.
        if (contactUri == null || contactUri.getLastPathSegment().equals("encoded")) {
            return false;
        }
        for (String pathSegment : contactUri.getPathSegments()) {
            if (pathSegment.equals("lookup")) {
                return true;
            }
        }
        return false;
    }
}
