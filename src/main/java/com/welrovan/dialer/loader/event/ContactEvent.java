package com.welrovan.dialer.loader.event;

import android.net.Uri;

/** Posted when a number was added to an existing contact; uri is that contact's lookup URI. */
public class ContactEvent {
    public final Uri uri;

    public ContactEvent(Uri uri) {
        this.uri = uri;
    }
}
