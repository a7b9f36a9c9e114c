package com.welrovan.dialer.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.launcher.utils.LauncherLogs;

/** Downloads a theme that is not installed: its path is a market or web link, opened by the system. */
public class ThemeApplyUtils {

    public static void apply(Context context, String themePath) {
        if (TextUtils.isEmpty(themePath)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(themePath));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LauncherLogs.Logger2.w("ThemeApplyUtils", "no app opens " + themePath, e);
        }
    }
}
