package com.welrovan.dialer;

import android.content.Context;
import android.widget.Toast;

/** Tips shown when the user leaves for the settings screen to grant a missing permission. */
public class PermissionTipHelper {

    public static class PermissionRequester {

        /**
         * Tells the user which permission the scene needs: 2 call log, 3 call history, 4 contact
         * clean, 5 contact edit, 9 calls from the contact detail.
         */
        public static void request(Context context, byte scene) {
            int text;
            switch (scene) {
                case 2:
                case 3:
                    text = R.string.permission_no_calllog;
                    break;
                case 4:
                    text = R.string.dialer_permission_no_contacts_with_clean;
                    break;
                case 5:
                    text = R.string.dialer_adapt_maybe_no_write_contact_permission;
                    break;
                default:
                    text = R.string.dialer_adapt_maybe_no_phone_permission;
                    break;
            }
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }
    }
}
