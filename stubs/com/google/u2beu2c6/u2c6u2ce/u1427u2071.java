package com.google.u2beu2c6.u2c6u2ce;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Stand-in for an obfuscated phone-number parser of outside code: hands on to libphonenumber's
 * PhoneNumberUtil.
 */
public class u1427u2071 {
    private static final u1427u2071 INSTANCE = new u1427u2071();

    public static u1427u2071 ˆˎ() {
        return INSTANCE;
    }

    public u1d4e.u2c6u2ce_2 ˆˎ(String number, String region) throws u674u2cf {
        try {
            return new u1d4e.u2c6u2ce_2(PhoneNumberUtil.getInstance().parse(number, region));
        } catch (NumberParseException e) {
            throw new u674u2cf(e);
        }
    }
}
