package com.welrovan.dialer.loader.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A clean-up category (1 = no phone, 2 = no contact, 4 = all contacts) and its contacts.
 */
public class CleanCategoryItem implements Serializable {
    public String title;
    public int type;
    private final List<ContactItem> contacts = new ArrayList<>();

    public List<ContactItem> getContacts() {
        return contacts;
    }

    public int getCount() {
        return contacts.size();
    }
}
