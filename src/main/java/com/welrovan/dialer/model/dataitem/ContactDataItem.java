package com.welrovan.dialer.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/** One phone row of a contact: number, type, label and, for a stored row, its Data id. */
public class ContactDataItem {
    private final ContentValues values;

    public ContactDataItem(ContentValues values) {
        this.values = values;
    }

    public ContentValues getContentValues() {
        return values;
    }

    /** 0 for a number not stored yet. */
    public long getId() {
        Long id = values.getAsLong(Phone._ID);
        return id == null ? 0 : id;
    }

    public String getNumber() {
        return values.getAsString(Phone.NUMBER);
    }

    public int getType() {
        Integer type = values.getAsInteger(Phone.TYPE);
        return type == null ? Phone.TYPE_MOBILE : type;
    }

    public String getLabel() {
        return values.getAsString(Phone.LABEL);
    }

    public boolean isPrimary() {
        Integer primary = values.getAsInteger(Phone.IS_PRIMARY);
        return primary != null && primary != 0;
    }

    public void setPrimary(boolean primary) {
        values.put(Phone.IS_PRIMARY, primary ? 1 : 0);
    }
}
