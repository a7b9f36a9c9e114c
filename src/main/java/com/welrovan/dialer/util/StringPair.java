/*
 * Immutable pair of strings, either of which may be null, compared by value; equals uses
 * TextUtils.equals on both fields, so null matches null.
 */
package com.welrovan.dialer.util;

import android.text.TextUtils;

/**
 * A helper class for a pair of {@link String}s
 */
public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof StringPair)) {
            return false;
        } else {
            StringPair that = (StringPair) obj;
            return (TextUtils.equals(first, that.first) && TextUtils.equals(second, that.second));
        }
    }

    @Override
    public int hashCode() {
        int firstHashCode = first == null ? 0 : first.hashCode();
        int secondHashCode = second == null ? 0 : second.hashCode();
        // XOR of the field hashes, with null counting as 0. Equal pairs always hash alike, but
        // swapped pairs such as (a, b) and (b, a) collide too.
        return firstHashCode ^ secondHashCode;
    }
}
