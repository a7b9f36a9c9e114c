package com.welrovan.dialer.model;

import android.net.Uri;

/**
 * A contact, known by its lookup URI.
 */
public class Contact {
    private final Uri uri;

    public Contact(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
