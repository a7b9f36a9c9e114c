package com.welrovan.dialer.list;

import android.content.Intent;
import android.net.Uri;

/** Actions the dialer's lists and search results hand to their host. */
public interface ListActionListener {
    void placeCall(Uri contactUri, boolean isSip, int initiationType);

    void showDialOptions(String number, boolean isSip, int initiationType);

    void applyIntentTheme(Intent intent);
}
