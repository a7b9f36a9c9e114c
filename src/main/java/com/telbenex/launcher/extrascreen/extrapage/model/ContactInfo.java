/*
 * Unchanging record of one phone row. Name, number and photo URI are taken as the cursor returned
 * them, so any of them may be null.
 */
package com.telbenex.launcher.extrascreen.extrapage.model;

/**
 * A frequent contact of the contacts card.
 */
public class ContactInfo {
    private final String name;
    private final String phoneNumber;
    private final String photoUri;

    public ContactInfo(String name, String phoneNumber, String photoUri) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
