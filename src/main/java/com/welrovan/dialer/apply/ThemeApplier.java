package com.welrovan.dialer.apply;

import android.content.Context;
import android.os.Handler;

import com.welrovan.dialer.app.AppContextHolder;

/**
 * The state of applying a theme: the last theme applied, kept in the "theme_applier" settings,
 * and the screen's handler that hears how an apply ended (message 1 applied, 2 failed).
 */
public class ThemeApplier {
    private Handler resultHandler;
    private String appliedThemeId;

    /** Reads the last applied theme. */
    public void loadState() {
        appliedThemeId = AppContextHolder.getInstance().getContext()
                .getSharedPreferences("theme_applier", Context.MODE_PRIVATE).getString("applied_theme_id", null);
    }

    public String getAppliedThemeId() {
        return appliedThemeId;
    }

    public void setResultHandler(Handler handler) {
        resultHandler = handler;
    }

    /** Records a successful apply and tells the waiting screen. */
    public void onApplied(String themeId, boolean success) {
        if (success) {
            appliedThemeId = themeId;
            AppContextHolder.getInstance().getContext().getSharedPreferences("theme_applier", Context.MODE_PRIVATE)
                    .edit().putString("applied_theme_id", themeId).apply();
        }
        if (resultHandler != null) {
            resultHandler.sendEmptyMessage(success ? 1 : 2);
        }
    }

    /** The screen is gone: results are no longer sent. */
    public void release() {
        resultHandler = null;
    }
}
