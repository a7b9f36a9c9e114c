/*
 * Caches typefaces by family name in one static map shared across the process.
 */
package com.telbenex.launcher.extrascreen.extrapage.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces by family name, made once each.
 */
public class TypefaceUtils {
    private static final Map<String, Typeface> TYPEFACES = new HashMap<String, Typeface>();

    /**
     * Synchronized so that two threads asking for the same new name create and store it only once.
     * Each entry stays cached for the life of the process.
     */
    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = TYPEFACES.get(name);
        if (typeface == null) {
            typeface = Typeface.create(name, Typeface.NORMAL);
            TYPEFACES.put(name, typeface);
        }
        return typeface;
    }
}
