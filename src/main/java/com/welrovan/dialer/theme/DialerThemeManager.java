/*
 * Supplies the dialer's theme resources (backgrounds, list selectors, dial-pad key images, button
 * images and colours) from one lazily created shared instance. Each getter checks the theme mode
 * and picks one of three sources: the system wallpaper, custom image/colour values looked up by
 * key in the string map given to setConfigMap, or the app's built-in resources. Most getters test
 * wallpaper mode before custom mode. Some test only custom mode, so the mode flags and the map
 * should be set before the getters are called.
 */
package com.welrovan.dialer.theme;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.cmcm.adsdk.util.KCommons;
import com.engine.parser.lib.image.ImageLoader;
import com.welrovan.dialer.R;
import com.welrovan.dialer.theme.drawable.OverlayDrawable;
import com.welrovan.dialer.util.DensityUtils;

import java.util.HashMap;

public class DialerThemeManager {
    /**
     * Created on the first getInstance call; the constructor captures the application context at
     * that moment.
     */
    private static DialerThemeManager instance;
    /**
     * Theme key to value map; getConfigValue returns null for every key while this is unset.
     */
    private HashMap<String, String> configMap;
    /**
     * Starts true, so isCustomTheme reports false until setUseDefaultTheme(false) is called.
     */
    private boolean useDefaultTheme = true; // 是否使用默认主题
    private boolean wallpaperTheme = false; // 是否使用壁纸主题
    private Context context;

    private DialerThemeManager() {
        context = com.welrovan.dialer.app.AppContextHolder.getInstance().getContext();
    }

    public static DialerThemeManager getInstance() {
        if (instance == null) {
            instance = new DialerThemeManager();
        }
        return instance;
    }

    public void setConfigMap(HashMap<String, String> configMap){
        this.configMap = configMap;
    }

    public void setUseDefaultTheme(boolean useDefaultTheme) {
        this.useDefaultTheme = useDefaultTheme;
    }

    public boolean isCustomTheme() {
        return !useDefaultTheme;
    }

    public void setWallpaperTheme(boolean wallpaperTheme) {
        this.wallpaperTheme = wallpaperTheme;
    }

    public boolean isWallpaperTheme() {
        return wallpaperTheme;
    }

    /**
     * Returns the wallpaper bitmap, or null when the wallpaper is not a BitmapDrawable or anything
     * throws. A bitmap wider than the screen is cut to a screen-sized region taken from its
     * horizontal centre.
     */
    public static synchronized Bitmap loadWallpaperBitmap(Context context, boolean forgetWallpaperWhenFindBackground) {
        Bitmap bitmap = null;
        WallpaperManager wm = null;
        try {
            wm = WallpaperManager.getInstance(context);
            Drawable d = wm.getDrawable();
            if (d instanceof BitmapDrawable) {
                int width = KCommons.getScreenWidth(context);
                bitmap = ((BitmapDrawable) d).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    /*
                     * 壁纸比屏幕宽时，直接截取其中间屏幕宽度的范围
                     * */
                    if (bitmap.getWidth() > width) {
                        // Centres the crop. For example, a 1440-pixel-wide wallpaper on a
                        // 1080-pixel screen gives (1440 - 1080) / 2 = 180.
                        int offsetX = (bitmap.getWidth() - width) / 2;
                        // The height is the screen height. If that region does not fit inside the
                        // bitmap, createBitmap throws, the catch below absorbs it, and the
                        // uncropped bitmap is returned.
                        bitmap = Bitmap.createBitmap(bitmap, offsetX, 0, KCommons.getScreenWidth(context), KCommons.getScreenHeight(context));
                    }
                }
            }
        } catch (Throwable e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } finally {
            // Runs whether or not loading failed, but only when the caller asks and the manager
            // was obtained. Every caller in this class passes true.
            if (forgetWallpaperWhenFindBackground && wm != null) {
                wm.forgetLoadedWallpaper();
            }
        }
        return bitmap;
    }


    /*******************************************************
     * 系统拨号盘主题配置修开始~~~~
     ************************************************************/

    /**
     * 获取字体样式
     */
    public int getFontColorStyle() {
        int result = 0; // 默认样式
        if (isWallpaperTheme()) {
            result = 3; // 壁纸主题样式
        } else {
            if (isCustomTheme()) {
                String value = getConfigValue("contacts_font_color_choose");
                if(!TextUtils.isEmpty(value)){
                    // A non-numeric config value makes parseInt throw NumberFormatException, which
                    // is not caught here.
                    int index = Integer.parseInt(value);
                    switch (index) {
                        case 1:
                            result = 2;
                            break;
                        case 2:
                            result = 1;
                            break;
                        default:
                            result = 0;
                            break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取联系人背景
     */
    public Drawable getContactsBackground() {
        if (isWallpaperTheme()) {
            Bitmap wbitmap = loadWallpaperBitmap(context, true);
            if (wbitmap != null) {
                Drawable d = new BitmapDrawable(wbitmap).mutate();
                d.setColorFilter(context.getResources().getColor(R.color.dialer_white_80_percent), PorterDuff.Mode.SRC_OVER);
                return d;
            }
        } else {
            if (isCustomTheme()) {
                // Custom mode always returns a wrapper, even when the key is missing and the
                // bitmap is null.
                Bitmap bitmap = loadBitmap(getConfigValue("contacts_background"));
                com.welrovan.dialer.theme.drawable.OffsetDrawable offset = new com.welrovan.dialer.theme.drawable.OffsetDrawable(new BitmapDrawable(
                        context.getResources(), bitmap));
                return offset;
            }
        }
        return null;
    }

    /**
     * 获取拨号盘背景
     */
    public Drawable getDialerBackground() {
        Drawable d = null;
        if (isWallpaperTheme()) {
            d = loadWallpaperDrawable();
            if (d != null) {
                ((OverlayDrawable) d).setOverlayTop(DensityUtils.getStatusBarHeight());
                return d;
            }
        } else {
            if (isCustomTheme()) {
                Bitmap bitmap = loadBitmap(getConfigValue("contacts_background"));
                com.welrovan.dialer.theme.drawable.OffsetDrawable od = new com.welrovan.dialer.theme.drawable.OffsetDrawable(new BitmapDrawable(
                        context.getResources(), bitmap));
                return od;
            }
        }
        d = context.getResources().getDrawable(R.color.background_dialer_light);
        return d;
    }

    /**
     * Gives null when no wallpaper bitmap loads, which lets callers fall back to other sources.
     */
    private Drawable loadWallpaperDrawable() {
        Bitmap bitmap = loadWallpaperBitmap(context, true);
        Drawable d = null;
        if (bitmap != null) {
            d = new OverlayDrawable(new BitmapDrawable(bitmap));
        }
        return d;
    }

    /**
     * 获取搜索背景
     */
    public Drawable getSearchBackground() {
        Bitmap bitmap = null;
        if (isCustomTheme()) {
            bitmap = loadBitmap(getConfigValue("contacts_search"));
        }
        return bitmap == null ? context.getResources().getDrawable(
                R.drawable.dialer_selector_item_background) : new BitmapDrawable(
                context.getResources(), bitmap);
    }

    /**
     * 获取listview item selector
     */
    public Drawable getListItemSelector() {
        Drawable d = null;
        switch (getFontColorStyle()) {
            case 0:
                d = getDefaultSelector();
                break;
            case 1:
            case 3:
                // 浅色选中样式
                d = createLightSelector();
                break;
            case 2:
                // 深色选中样式
                d = createDarkSelector();
                break;
            default:
                // 默认样式
                d = getDefaultSelector();
                break;
        }
        return d;
    }
    private Drawable createDarkSelector() {
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so pressed and selected come
        // first and the empty catch-all state must stay last.
        selector.addState(new int[] {
                android.R.attr.state_pressed
        }, new ColorDrawable(context.getResources().getColor(R.color.dialer_dark_theme_list_item_pressed_color)));
        selector.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(context.getResources().getColor(R.color.dialer_dark_theme_list_item_pressed_color)));
        selector.addState(new int[] {}, new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        return selector;
    }

    private Drawable createLightSelector() {
        // Same layout as createDarkSelector, using the edit-text tip colour for pressed and
        // selected.
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {
                android.R.attr.state_pressed
        }, new ColorDrawable(context.getResources().getColor(R.color.dialer_edit_text_tip_color)));
        selector.addState(new int[] {
                android.R.attr.state_selected
        }, new ColorDrawable(context.getResources().getColor(R.color.dialer_edit_text_tip_color)));
        selector.addState(new int[] {}, new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        return selector;
    }
    
    private Drawable getDefaultSelector() {
        return context.getResources().getDrawable(R.drawable.dialer_selector_item_background);
    }


    /**
     * 获取软键盘背景
     */
    public Drawable getKeyboardBackground() {
        Drawable d = null;
        if (isWallpaperTheme()) {
            d = loadWallpaperDrawable();
            if (d != null)
                return d;
        } else {
            Bitmap bitmap = null;
            if (isCustomTheme()) {
                bitmap = loadBitmap(getConfigValue("contacts_keyboard_background"));
            }
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        return context.getResources().getDrawable(R.color.white);
    }

    /**
     * 获取标题栏背景
     */
    public Drawable getTitleBarBackground() {
        // Wallpaper mode always gives a transparent title bar so the wallpaper shows through.
        if (isWallpaperTheme()) {
            return context.getResources().getDrawable(R.color.transparent);
        } else {
            Bitmap bitmap = null;
            if (isCustomTheme()) {
                bitmap = loadBitmap(getConfigValue("contacts_title_bar"));
            }
            return bitmap == null ? context.getResources().getDrawable(R.color.white) : new BitmapDrawable(
                    context.getResources(), bitmap);
        }
    }
    
    public Drawable getDefaultActionBarBackground() {
    	return getActionBarBackground(false);
    }

    /**
     * 获取顶部任务栏背景
     * @param isRecent 是否为最新通话界面
     */
    public Drawable getActionBarBackground(boolean isRecent) {
        Drawable actionbarBg;
        if (isWallpaperTheme()) {
            actionbarBg = new ColorDrawable(context.getResources().getColor(R.color.dialer_black_50_percent));
        } else {
            if (isCustomTheme()) {
                Bitmap bitmap;
                bitmap = loadBitmap(getConfigValue("contacts_title_bar"));
                actionbarBg = new BitmapDrawable(context.getResources(), bitmap);
            } else {
                if (isRecent) {
                    actionbarBg = new ColorDrawable(
                                context.getResources().getColor(R.color.dialer_recent_actionbar_background_color));
                } else {
                    actionbarBg = new ColorDrawable(
                            context.getResources().getColor(R.color.dialer_contacts_actionbar_background_color));
                }
            }
        }
        return actionbarBg;
    }

    /**
     * 获取数字键背景
     */
    public Drawable[] getNumberDrawables() {
        // Custom images are used only in custom mode outside wallpaper mode. Both paths return 12
        // entries in the same order: digits 0 to 9, then star, then pound.
        return isCustomTheme() && !isWallpaperTheme() ? loadCustomNumberDrawables() : loadDefaultNumberDrawables();
    }

    /**
     * Index i holds the image for key "contacts_number_" + i. A missing key still gives a
     * BitmapDrawable, built around a null bitmap.
     */
    private Drawable[] loadCustomNumberDrawables() {
        Drawable[] drawables = new Drawable[12];
        for (int i = 0; i < 10; i++) {
        	Bitmap bitmap = loadBitmap(getConfigValue("contacts_number_" + i));
            drawables[i] = new BitmapDrawable(context.getResources(), bitmap);
        }
        Bitmap star = loadBitmap(getConfigValue("contacts_xing"));
        drawables[10] = new BitmapDrawable(context.getResources(), star);
        Bitmap pound = loadBitmap(getConfigValue("contacts_jing"));
        drawables[11] = new BitmapDrawable(context.getResources(), pound);
        return drawables;
    }

    private Drawable[] loadDefaultNumberDrawables() {
        Drawable[] drawables = new Drawable[12];
        // Each index is resolved through getPadDrawableId, so its order must match the custom
        // array's order.
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = context.getResources().getDrawable(getPadDrawableId(i));
        }
        return drawables;
    }

    /**
     * 获取拨号盘删除按钮背景
     */
    public Drawable getDeleteButtonBackground() {
        Bitmap bitmap= null;
        if (isCustomTheme()) {
            bitmap = loadBitmap(getConfigValue("contacts_phone_delete"));
        }
        return bitmap == null ? context.getResources().getDrawable(
                R.drawable.dialer_ic_dialpad_delete_selector) : new BitmapDrawable(context.getResources(), bitmap);

    }

    /**
     * 获取添加联系人按钮背景
     */
    public Drawable getAddContactButton() {
        Drawable btnBg;
        // Unlike the delete button, this switches to the built-in icon in wallpaper mode. A
        // missing custom image is not replaced by the built-in icon.
        if (isCustomTheme() && !isWallpaperTheme()) {
        	Bitmap bitmap = loadBitmap(getConfigValue("contacts_phone_add"));
            btnBg = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            btnBg = context.getResources().getDrawable(R.drawable.dialer_ic_new_contact);
        }
        return btnBg;
    }

    /**
     * 获取隐藏键盘按钮背景
     */
    public Drawable getHideKeyboardButton() {
        Drawable btnBg;
        // Same rule as getAddContactButton, using the keyboard-hide key and the put-away icon.
        if (isCustomTheme() && !isWallpaperTheme()) {
        	Bitmap bitmap = loadBitmap(getConfigValue("contacts_keyboard_hide"));
            btnBg = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            btnBg = context.getResources().getDrawable(R.drawable.dialer_ic_put_away);
        }
        return btnBg;
    }

    /**
     * 获取拨号按钮背景
     */
    public Drawable getCallButtonBackground() {
        Drawable d = null;
        Bitmap btn_normal_bitmap= null;
        Bitmap btn_down_bitmap= null;
        if (isCustomTheme()) {
        	btn_normal_bitmap = loadBitmap(getConfigValue("contacts_phone_call"));
        	btn_down_bitmap = loadBitmap(getConfigValue("contacts_phone_call_state"));
        }
        // The custom pair is used only when both images load; otherwise the built-in call selector
        // is used. The pressed state is added before the empty default so it can win.
        if (btn_normal_bitmap != null && btn_down_bitmap != null) {
            StateListDrawable selector = new StateListDrawable();
            Drawable normal = new BitmapDrawable(context.getResources(), btn_normal_bitmap);
            Drawable pressed = new BitmapDrawable(context.getResources(), btn_down_bitmap);
            selector.addState(new int[] {
                    android.R.attr.state_pressed
            }, pressed);
            selector.addState(new int[] {}, normal);
            d = selector;
        } else {
            d = context.getResources().getDrawable(R.drawable.dialer_bt_call_selector);
        }
        return d;
    }

    /**
     * 获取搜索框的背景
     */
    public Drawable getSearchInputBackground() {
        Bitmap bitmap = null;
        if (isCustomTheme()) {
            bitmap = loadBitmap(getConfigValue("contacts_search_input"));
        }
        return bitmap == null ? context.getResources().getDrawable(R.color.dialer_search_view_background_color)
                : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 获取拨号盘按钮触摸着色
     */
    public int getDialpadTouchTint() {
        // Reads the same context source as the constructor. In custom mode a non-empty font colour
        // value overrides this default.
        int color = com.welrovan.dialer.app.AppContextHolder.getInstance().getContext().getResources()
                .getColor(R.color.dialer_dialpad_touch_tint);
        if (isCustomTheme()) {
            String profile_bg_color = getConfigValue("contacts_font_color");
            if (!TextUtils.isEmpty(profile_bg_color)) {
                // Color.parseColor accepts formats such as #RRGGBB and #AARRGGBB and throws
                // IllegalArgumentException for anything it cannot parse.
                color = Color.parseColor(profile_bg_color);
            }
        }
        
        return color;
    }

    /*******************************************************
     * 系统拨号盘主题配置修改结束~~~~
     ************************************************************/

    private Bitmap loadBitmap(String resId) {
        // The argument is the config value, not a resource id. An empty or null value returns null
        // without calling the image loader.
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(resId)){
            bitmap = ImageLoader.loadBitmap(
                    context, resId, 320);
        }
        return bitmap;
    }
    private String getConfigValue(String key){
        // Returns null both when the map is unset and when the key is absent, so callers cannot
        // tell these cases apart.
        String value = null;
        if(configMap != null){
            value = configMap.get(key);
        }
        return value;
    }

    /**
     * Maps dial-pad positions 0 to 9 to the digit images, 10 to star and 11 to pound. Any other
     * value falls back to the zero image.
     */
    private int getPadDrawableId(int i) {
        int paddrawableId;
        switch (i) {
            case 0:
                paddrawableId = R.drawable.pad_num0;
                break;
            case 1:
                paddrawableId = R.drawable.pad_num1;
                break;
            case 2:
                paddrawableId = R.drawable.pad_num2;
                break;
            case 3:
                paddrawableId = R.drawable.pad_num3;
                break;
            case 4:
                paddrawableId = R.drawable.pad_num4;
                break;
            case 5:
                paddrawableId = R.drawable.pad_num5;
                break;
            case 6:
                paddrawableId = R.drawable.pad_num6;
                break;
            case 7:
                paddrawableId = R.drawable.pad_num7;
                break;
            case 8:
                paddrawableId = R.drawable.pad_num8;
                break;
            case 9:
                paddrawableId = R.drawable.pad_num9;
                break;
            case 10:
                paddrawableId = R.drawable.pad_star;
                break;
            case 11:
                paddrawableId = R.drawable.pad_pound;
                break;
            default:
                paddrawableId = R.drawable.pad_num0;
                break;
        }
        return paddrawableId;
    }
}
