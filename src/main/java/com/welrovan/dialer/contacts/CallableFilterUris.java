/*
 * Chooses the URI for filtering callable contact data: the "filter_enterprise" path under Callable
 * content on Nougat-compatible builds, otherwise the platform's standard Callable filter URI.
 */
package com.welrovan.dialer.contacts;

import android.net.Uri;
import android.provider.ContactsContract;

public class CallableFilterUris {

    static private final Uri enterpriseFilterUri = Uri.withAppendedPath(
            ContactsContract.CommonDataKinds.Callable.CONTENT_URI, "filter_enterprise");

    public static Uri getFilterUri() {
        return com.welrovan.dialer.util.DialerFlags.isNougatCompatible() ? enterpriseFilterUri : ContactsContract.CommonDataKinds.Callable
                .CONTENT_FILTER_URI;
    }
}
