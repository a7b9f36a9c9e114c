/*
 * Resolves a contact URI, reads all its phone numbers from the contacts provider and places a
 * call. It calls directly when there is exactly one number and shows a list dialog when there are
 * several. It does nothing when there are none or the contact is not found. The call itself waits
 * for the call permission, requested through the host, which must be a BaseFragmentActivity.
 */
package com.welrovan.dialer.interactions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.cmcm.launcher.utils.ActionDispatcher;
import com.welrovan.dialer.util.ActivityStarter;
import com.welrovan.dialer.util.CallIntents;

import java.util.ArrayList;

/** Calls a contact: its one number at once, or the number the user picks among several. */
public class PhoneNumberInteraction {

    public static void startCall(final Activity activity, Uri contactUri, boolean isSip, final int initiationType) {
        // lookupContact returns null when the URI no longer matches a contact, and the method then
        // does nothing.
        Uri contact = ContactsContract.Contacts.lookupContact(activity.getContentResolver(), contactUri);
        if (contact == null) {
            return;
        }
        final ArrayList<String> numbers = new ArrayList<>();
        // The last path segment of the resolved contact URI is its contact id, which selects that
        // contact's phone rows.
        Cursor cursor = activity.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
                Phone.CONTACT_ID + " = ?", new String[]{contact.getLastPathSegment()}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    numbers.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        if (numbers.size() == 1) {
            call(activity, numbers.get(0), initiationType);
        } else if (numbers.size() > 1) {
            // The dialog lists numbers in cursor order, so the tapped index picks the same entry
            // from numbers; repeated numbers appear as separate items.
            new AlertDialog.Builder(activity).setItems(numbers.toArray(new String[numbers.size()]),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            call(activity, numbers.get(which), initiationType);
                        }
                    }).show();
        }
    }

    private static void call(final Activity activity, String number, int initiationType) {
        // The intent is built before asking, so the callback only has to start it; if the
        // permission is refused, nothing is started. Request code 16 goes with the call
        // permission.
        final android.content.Intent intent = new CallIntents.CallIntentBuilder(number)
                .setInitiationType(initiationType).build();
        ((BaseFragmentActivity) activity).requestPermission(new ActionDispatcher.PermissionCallback() {
            @Override
            public void onPermissionResult(int requestCode, boolean granted, ActionDispatcher.PermissionState state) {
                if (granted) {
                    ActivityStarter.start(activity, intent);
                }
            }
        }, 16, ActionDispatcher.CALL_PERMISSION);
    }
}
