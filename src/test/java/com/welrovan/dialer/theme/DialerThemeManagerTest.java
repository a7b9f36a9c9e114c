/*
 * Checks how the shared DialerThemeManager picks the dialer background and font style, from a
 * custom config map or from built-in defaults. Because the manager is a singleton, the test sets
 * each flag it depends on before reading, and the same config map stays in place when it switches
 * back to the default theme.
 */
package com.welrovan.dialer.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.graphics.drawable.DrawableWrapper;

import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.adapter.ThemeListsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DialerThemeManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCustomThemeGivesItsBackgroundAndTheDefaultOneTheBuiltIn() throws Exception {
        DialerThemeManager manager = DialerThemeManager.getInstance();
        HashMap<String, String> config = new HashMap<>();
        // The custom background is the path of a PNG written by ThemeListsTest.image.
        config.put("contacts_background", ThemeListsTest.image(folder.getRoot(), "bg.png"));
        config.put("contacts_font_color_choose", "2");
        // As DialerThemeBaseActivity sets them for "all_personality" with EXTRA_THEME_CONFIG.
        manager.setUseDefaultTheme(false);
        // Wallpaper mode is turned off so the background comes from the config map.
        manager.setWallpaperTheme(false);
        manager.setConfigMap(config);
        // The custom background comes back as a DrawableWrapper around a BitmapDrawable decoded
        // from that file.
        DrawableWrapper custom = (DrawableWrapper) manager.getDialerBackground();
        assertNotNull(((BitmapDrawable) custom.getWrappedDrawable()).getBitmap());
        // The config value "2" for the font colour choice gives style 1.
        assertEquals(1, manager.getFontColorStyle());

        // Switching to the default theme ignores the map: the background becomes a ColorDrawable
        // of background_dialer_light, and the style is 0.
        manager.setUseDefaultTheme(true);
        ColorDrawable builtIn = (ColorDrawable) manager.getDialerBackground();
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.background_dialer_light), builtIn.getColor());
        assertEquals(0, manager.getFontColorStyle());
    }
}
