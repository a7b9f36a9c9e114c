/*
 * Singleton that hands out the launcher's application context and one shared ThemeApplier. Each
 * getContext call reads the launcher's context again through init. A null answer keeps the last
 * context held, which stays null until the launcher has one.
 */
package com.welrovan.dialer.app;

import android.content.Context;

import com.telbenex.launcher.LauncherApplication;
import com.welrovan.dialer.apply.ThemeApplier;

/**
 * Holds the dialer's application context; it answers from the launcher's Application.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;
    private final ThemeApplier themeApplier = new ThemeApplier();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init() {
        Context app = LauncherApplication.getAppContext();
        if (app != null) {
            context = app;
        }
    }

    public ThemeApplier getThemeApplier() {
        return themeApplier;
    }

    public Context getContext() {
        init();
        return context;
    }
}
