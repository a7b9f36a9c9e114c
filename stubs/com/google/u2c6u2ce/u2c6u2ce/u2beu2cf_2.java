package com.google.u2c6u2ce.u2c6u2ce;

/**
 * Stand-in for an obfuscated String helper of outside code, applied to a number before it is
 * stored: gives the number back unchanged.
 */
public class u2beu2cf_2 {
    public static String ˆˎ(String value) {
        return value;
    }
}
