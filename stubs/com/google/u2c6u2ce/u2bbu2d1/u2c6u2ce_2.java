package com.google.u2c6u2ce.u2bbu2d1;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for an obfuscated stream helper of outside code: closes quietly.
 */
public class u2c6u2ce_2 {
    public static void ˆˎ(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
