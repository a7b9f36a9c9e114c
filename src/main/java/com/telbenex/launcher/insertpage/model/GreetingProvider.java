/*
 * Lazily created singleton that returns a greeting from the app's string-array resource by index.
 * A negative index becomes the first entry and an index past the end wraps by modulo.
 */
package com.telbenex.launcher.insertpage.model;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;

public class GreetingProvider {
    private static GreetingProvider instance;
    private String[] messages;

    private GreetingProvider() {
    }

    public static GreetingProvider getInstance() {
        if (instance == null) {
            instance = new GreetingProvider();
        }
        return instance;
    }

    public String getGreeting(int index) {
        // The array is reloaded on every call, which also refreshes the cache that getMessageCount
        // and wrapIndex read.
        this.messages = LauncherApplication.getInstance().getResources().getStringArray(R.array.message_greeting);
        int length = getMessageCount();
        if (length > 0) {
            if (index < 0) {
                index = 0;
            } else if (index > length - 1) {
                // Example: with 5 messages, index 7 gives 7 % 5 = 2, and index -3 gives 0.
                index %= length;
            }
            return this.messages[index];
        }
        return null;
    }

    public int getMessageCount() {
        return this.messages == null ? 0 : this.messages.length;
    }

    /**
     * This applies the same clamping as getGreeting to the array cached by the last getGreeting
     * call. Before any such call the count is 0 and this returns 0.
     */
    public int wrapIndex(int index) {
        int count = getMessageCount();
        if (count > 0) {
            if (index < 0) {
                return 0;
            }
            if (index > count - 1) {
                return index % count;
            }
            return index;
        }
        return 0;
    }
}
