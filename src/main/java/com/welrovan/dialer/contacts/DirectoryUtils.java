package com.welrovan.dialer.contacts;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Utility class for accessing logic in Directory class.
 */

public class DirectoryUtils {

    public static Uri getDirectoryContentUri() {
        return ContactsContract.Directory.CONTENT_URI;
    }

    public static boolean isRemoteDirectoryId(long directoryId) {
        // On Nougat-compatible builds the platform decides. Before that, any id other than DEFAULT and
        // LOCAL_INVISIBLE counts as remote.
        return com.welrovan.dialer.util.DialerFlags.isNougatCompatible()
                ? ContactsContract.Directory.isRemoteDirectoryId(directoryId)
                : (directoryId != ContactsContract.Directory.DEFAULT
                && directoryId != ContactsContract.Directory.LOCAL_INVISIBLE);
    }

    public static boolean isLocalDirectoryId(long directoryId) {
        return directoryId == ContactsContract.Directory.LOCAL_INVISIBLE;
    }

    public static boolean isEnterpriseDirectory(long directoryId) {
        // Always false, so no directory id is treated as enterprise here.
        return false;
    }
}
