/*
 * Hands out the ContactsDatabase instance that ContactsDatabase.getInstance returns for the given
 * context.
 */
package com.welrovan.dialer.database;

import android.content.Context;

public class DatabaseHelperProvider {
    public static ContactsDatabase getDatabase(Context context) {
        return ContactsDatabase.getInstance(context);
    }
}
