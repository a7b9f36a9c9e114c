/*
 * Process-wide singleton wrapping one SharedPreferences file, named from the package name plus
 * prefsName, with typed getters and setters. getInstance creates it lazily from the application
 * context. Each put opens an editor, writes one key and saves it through applyEditor.
 */
package com.cmcm.newssdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

public class PrefsStore {
    public static String prefsName = "cm_news_sdk_sp";
    private static PrefsStore instance = null;


    private SharedPreferences prefs = null;

    private PrefsStore(Context context) {
        // The mode flags are added, which equals a bitwise OR here because MODE_PRIVATE is 0.
        prefs = context.getSharedPreferences(context.getPackageName() + prefsName,
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls ignore
     * their context, so changing prefsName after the first call has no effect.
     */
    public synchronized static PrefsStore getInstance(Context context) {
        if (instance == null) {
            // The application context is used instead of the caller's, so an Activity passed in is
            // not retained.
            instance = new PrefsStore(context.getApplicationContext());
        }
        return instance;
    }

    public static void applyEditor(Editor editor) {
        try {
            // apply() exists from API 9 and writes to disk asynchronously, so older releases fall
            // back to the synchronous commit().
            if (Build.VERSION.SDK_INT > 8) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (Error e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    public long getLong2(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public void putLong(String key, Long value) {
        Editor editor = getPrefs().edit();
        // A null Long throws on unboxing before the editor is saved.
        editor.putLong(key, value);
        applyEditor(editor);
    }

    public void putString(String key, String value) {
        Editor editor = getPrefs().edit();
        editor.putString(key, value);
        applyEditor(editor);
    }
    public void putBoolean(String key, boolean value) {
        Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        applyEditor(editor);
    }
    public boolean getBoolean2(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }
}
