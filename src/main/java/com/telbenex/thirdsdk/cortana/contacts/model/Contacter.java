/*
 * Holds one contact's names, email addresses and phone numbers as a serializable value object,
 * with helpers that read the phone list by position and treat a null list as empty when counting
 * or picking the first number.
 */
package com.telbenex.thirdsdk.cortana.contacts.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Contacter implements Serializable{

    public List<String> emailAddresses = new ArrayList<>();
    public String nickName;
    public String displayName;
    public List<PhoneNumber> phoneNumbers = new ArrayList<>();

    @Override
    public String toString() {
        return "Contacter{" +
                "displayName='" + displayName + '\'' +
                ", emailAddresses=" + emailAddresses +
                ", nickName='" + nickName + '\'' +
                ", phoneNumbers=" + phoneNumbers +
                '}';
    }

    public int getPhoneNumberCount() {
        return phoneNumbers==null? 0:phoneNumbers.size();
    }

    public PhoneNumber getPrimaryPhoneNumber() {
        return phoneNumbers==null || phoneNumbers.size() == 0? null:getPhoneNumber(0);
    }

    /**
     * Unlike the two helpers above, this has no null or range check: a null list or an index
     * outside 0 to size minus 1 throws.
     */
    public PhoneNumber getPhoneNumber(int index) {
        return phoneNumbers.get(index);
    }
}
