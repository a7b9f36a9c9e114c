package com.welrovan.dialer.model;

import android.net.Uri;

import com.welrovan.dialer.model.dataitem.ContactDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact, known by its lookup URI, as ContactLoader reads it: its names, photo, star and
 * numbers. getId() is the raw-contact id, which edits of its data rows name.
 */
public class Contact {
    private final Uri uri;
    String lookupKey;
    long rawContactId;
    String photoUri;
    String displayName;
    String givenName;
    String familyName;
    String prefix;
    String middleName;
    String suffix;
    String phoneticFamilyName;
    String phoneticGivenName;
    String phoneticMiddleName;
    boolean starred;
    final List<ContactDataItem> phoneNumbers = new ArrayList<>();

    public Contact(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public long getId() {
        return rawContactId;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getPhoneticFamilyName() {
        return phoneticFamilyName;
    }

    public String getPhoneticGivenName() {
        return phoneticGivenName;
    }

    public String getPhoneticMiddleName() {
        return phoneticMiddleName;
    }

    public boolean isStarred() {
        return starred;
    }

    /** The primary number, else the first; null without numbers. */
    public String getPhoneNumber() {
        for (ContactDataItem item : phoneNumbers) {
            if (item.isPrimary()) {
                return item.getNumber();
            }
        }
        return phoneNumbers.isEmpty() ? null : phoneNumbers.get(0).getNumber();
    }

    public List<ContactDataItem> getPhoneNumbers() {
        return phoneNumbers;
    }

    /** The editable data rows (the numbers), as a new list the editor may add to. */
    public List<ContactDataItem> getDataItems() {
        return new ArrayList<>(phoneNumbers);
    }
}
