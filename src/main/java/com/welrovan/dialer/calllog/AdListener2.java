package com.welrovan.dialer.calllog;

import android.net.Uri;

/** What the contacts know of one call-log number; contactId 0 and a null name mean no contact. */
public class AdListener2 {
    public String phoneNumber;
    public String name;
    public long contactId;
    public Uri photoUri;
}
