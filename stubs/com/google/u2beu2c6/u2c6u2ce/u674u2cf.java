package com.google.u2beu2c6.u2c6u2ce;

/**
 * Stand-in for an obfuscated parse exception of outside code; carries libphonenumber's
 * NumberParseException.
 */
public class u674u2cf extends Exception {
    public u674u2cf(Throwable cause) {
        super(cause);
    }
}
