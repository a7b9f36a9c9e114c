package com.welrovan.dialer.loader.model;

/** One call-log row as the clean list shows it. */
public class CallLogItem {
    public long date;
    public String normalizedNumber;
    public String number;
    public boolean answered;
    public int callType;
    public String photoUri;
    public long contactId;
    public String name;
    public String numberLabel;
}
