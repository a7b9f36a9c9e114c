/*
 * Wraps a single int code that is set once and read back unchanged.
 */
package com.telbenex.launcher.weather;

public class CodeHolder {

    private int code;

    public CodeHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
