/*
 * Base for the dialer screens. It copies theme choices from the launching intent into the shared
 * DialerThemeManager and sets the matching style, both at creation and for each new intent.
 * Subclasses then read the manager for their drawables.
 */
package com.welrovan.dialer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrovan.dialer.R;
import com.welrovan.dialer.theme.DialerThemeManager;

import java.util.HashMap;

public class DialerThemeBaseActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so setTheme takes effect before any layout is inflated.
        applyIntentTheme(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        applyIntentTheme(intent);
        super.onNewIntent(intent);
    }

    private void applyIntentTheme(Intent intent) {
        // "all_personality" turns off both default and wallpaper themes, and "half_personality"
        // turns on only the wallpaper theme. Any other value falls back to the default theme.
        if(intent.hasExtra("EXTRA_CONTACT_PERSONALITY_TYPE")) {
            String type = intent.getStringExtra("EXTRA_CONTACT_PERSONALITY_TYPE");
            if(type.equals("all_personality")) {
                DialerThemeManager.getInstance().setUseDefaultTheme(false);
                DialerThemeManager.getInstance().setWallpaperTheme(false);
            }else if(type.equals("half_personality")) {
                DialerThemeManager.getInstance().setUseDefaultTheme(false);
                DialerThemeManager.getInstance().setWallpaperTheme(true);
            }else {
                DialerThemeManager.getInstance().setUseDefaultTheme(true);
                DialerThemeManager.getInstance().setWallpaperTheme(false);
            }
        }
        if((intent != null && intent.hasExtra("EXTRA_THEME_CONFIG"))) {
            DialerThemeManager.getInstance().setConfigMap((HashMap) intent.getSerializableExtra("EXTRA_THEME_CONFIG"));
        }
        // Style codes 1, 2 and 3 select the Light, Dark and Half styles; any other value leaves
        // the current theme unchanged.
        int fontColorStyle = DialerThemeManager.getInstance().getFontColorStyle();
        if(fontColorStyle == 1) {
            setTheme(R.style.DialtactsThemeLight);
        }else if(fontColorStyle == 2) {
            setTheme(R.style.DialtactsThemeDark);
        }else if(fontColorStyle == 3) {
            setTheme(R.style.DialtactsThemeHalf);
        }
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the back press is passed to ThrowableExtension instead of ending
        // the activity.
        try{
            super.onBackPressed();
        }catch (IllegalStateException e){
            ThrowableExtension.printStackTrace(e);
        }
    }
}
