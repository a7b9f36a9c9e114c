package com.welrovan.dialer.list.entry;

/**
 * One number row of the contact editor. id is the Data row id of an existing number; action tells
 * the save what to do with it: 1 update, 2 insert, 3 delete, 0 nothing.
 */
public class PhoneNumberEntry {
    public String number;
    public int type;
    public String label;
    public long id;
    public int action;
}
