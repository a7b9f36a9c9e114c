/*
 * Serializable record of one phone number with its name and type text, held as entries in a
 * Contacter's phone list.
 */
package com.telbenex.thirdsdk.cortana.contacts.model;

import java.io.Serializable;

public class PhoneNumber implements Serializable{

    public String name;
    public String number;
    public String type;

    @Override
    public String toString() {
        return "PhoneNumber{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
