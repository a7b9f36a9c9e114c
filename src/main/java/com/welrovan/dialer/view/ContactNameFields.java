package com.welrovan.dialer.view;

/** The name fields of the contact editor. */
public class ContactNameFields {

    /** One field: its ContentValues key, its value and its hint. */
    public static class NameField {
        public final String key;
        public final String value;
        public final String hint;

        public NameField(String key, String value, String hint) {
            this.key = key;
            this.value = value;
            this.hint = hint;
        }
    }
}
