/*
 * Computes the lowercase hex MD5 of a byte array. One static digest is shared by all calls, which
 * is why md5Hex is synchronized.
 */
package com.welrovan.dialer.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5HexUtils {
    static protected char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f'};
    static protected MessageDigest spareDigest = null;
    static protected MessageDigest digest = null;

    static {
        try {
            digest = java.security.MessageDigest.getInstance("MD5");
            spareDigest = java.security.MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {

            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    synchronized static public String md5Hex(byte[] data) {
        // MessageDigest.digest() resets the shared instance after hashing, so the next call starts
        // clean. A 16-byte hash becomes 32 hex characters.
        digest.update(data);
        return toHexString(digest.digest());
    }

    static private String toHexString(byte[] b) {
        return toHexRange(b, 0, b.length);
    }

    static private String toHexRange(byte[] b, int iOff, int iLen) {
        StringBuilder buf = new StringBuilder(iLen * 2);
        int iEnd = iOff + iLen;
        for (int i = iOff; i < iEnd; i++) {
            appendHexPair(b[i], buf);
        }
        return buf.toString();
    }

    static private void appendHexPair(byte bt, StringBuilder buf) {
        // Masking before the shift stops a negative byte from sign-extending. For example, 0xA7
        // (-89) gives 0xA0 >> 4 = 10, which is 'a', then 0x7, which is '7', so "a7" is appended.
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        buf.append(c0);
        buf.append(c1);
    }

}
