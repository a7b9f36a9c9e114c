package com.google.u2beu2c6.u2c6u2ce;

import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Stand-in for an obfuscated holder of outside code; its nested class wraps libphonenumber's
 * parsed PhoneNumber.
 */
public class u1d4e {

    public static class u2c6u2ce_2 {
        private final Phonenumber.PhoneNumber number;

        u2c6u2ce_2(Phonenumber.PhoneNumber number) {
            this.number = number;
        }

        public boolean ˆˎ() {
            return number.hasCountryCode();
        }

        public int ˉᵔ() {
            return number.getCountryCode();
        }

        public long ʻˑ() {
            return number.getNationalNumber();
        }
    }
}
