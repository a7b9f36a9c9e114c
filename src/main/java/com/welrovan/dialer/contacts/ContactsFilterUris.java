package com.welrovan.dialer.contacts;

import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsFilterUris {

    static private final Uri enterpriseFilterUri = Uri.withAppendedPath(
            ContactsContract.Contacts.CONTENT_URI, "filter_enterprise");

    public static Uri getFilterUri() {
        // Nougat-compatible builds query the filter_enterprise path under Contacts.CONTENT_URI.
        // Older builds use the standard filter URI.
        return com.welrovan.dialer.util.DialerFlags.isNougatCompatible() ? enterpriseFilterUri : ContactsContract.Contacts
                .CONTENT_FILTER_URI;
    }

    /**
     * Returns whether the contact ID is an enterprise contact.
     * <p>
     * Where the platform check is unavailable, ids in the range from 1000000000 [inclusive]
     * to 9223372034707292160 [exclusive] are treated as enterprise contact ids.
     */
    public static boolean isEnterpriseContactId(long contactId) {
        // The range check applies only below Lollipop. For example, 1000000005 counts as
        // enterprise and 999999999 does not.
        return com.welrovan.dialer.util.DialerFlags.isLollipopCompatible() ? ContactsContract.Contacts.isEnterpriseContactId(
                contactId)
                : contactId >= 1000000000L && contactId < 9223372034707292160L;
    }
}
