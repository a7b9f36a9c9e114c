package com.welrovan.dialer.app;

import android.content.Context;

import com.telbenex.launcher.LauncherApplication;

/**
 * Holds the dialer's application context; it answers from the launcher's Application.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init() {
        Context app = LauncherApplication.getAppContext();
        if (app != null) {
            context = app;
        }
    }

    public Context getContext() {
        init();
        return context;
    }
}
