package com.welrovan.dialer.loader.model;

import java.io.Serializable;

/** One contact as the clean lists show it. */
public class ContactItem implements Serializable {
    public int contactId;
    public String displayName;
    public int photoId;
    public String lookupKey;
    /** The blocked number, for entries of the blocked list. */
    public String number;
}
