/*
 * Carries a request's version, URI and query text together with the list of matched contacts, on
 * top of BaseContacts, and answers questions about those contacts by index or in total.
 */
package com.telbenex.thirdsdk.cortana.contacts.model;

import com.telbenex.thirdsdk.cortana.model.BaseContacts;

import java.util.ArrayList;
import java.util.List;

public class CortanaRequest extends BaseContacts{

    public String version;
    public String uri;
    public String queryText;

    public List<Contacter> contacts = new ArrayList<>();

    @Override
    public String toString() {
        return "CortanaContacts{" +
                "version='" + version + '\'' +
                ", uri='" + uri + '\'' +
                ", queryText='" + queryText + '\'' +
                ", contacts=" + contacts +
                '}';
    }

    // True when all contacts together carry more than one phone number.
    public boolean hasMultiplePhoneNumbers() {
        int count = 0;
        // Unlike getContactCount, this reads contacts directly and so needs a non-null list.
        int size = contacts.size();
        for (int i=0; i<size; i++) {
            // Each contact adds its count through getPhoneNumberCount, so a contact with a null
            // phone list adds zero; for example, two contacts with one number each sum to 2, which
            // gives true.
            count += contacts.get(i).getPhoneNumberCount();

        }

        return count > 1;
    }

    public Contacter getFirstContact() {
        // Throws on an empty list, so check getContactCount first.
        return getContact(0);
    }

    public Contacter getContact(int index) {
        return contacts.get(index);
    }

    public int getContactCount() {
        return contacts==null? 0:contacts.size();
    }
}
