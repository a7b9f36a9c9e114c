/*
 * Stores the guide's one-time flags as booleans under fixed keys in the shared PreferenceStore,
 * through a single lazily created instance. Every getter defaults to false for a key never
 * written. Every setter except setFirstShowDialpad writes true, so nothing here clears a seen or
 * entered flag once it is set.
 */
package com.welrovan.dialer.guide;

import com.telbenex.basesdk.sp.impl.store.PreferenceStore;

public class DialerGuidePrefsImpl implements DialerGuidePrefs {
    private static DialerGuidePrefsImpl instance = null;
    private final PreferenceStore store = PreferenceStore.getInstance();

    private DialerGuidePrefsImpl() {
    }

    /**
     * Creates the instance on the first call; the second null check inside the lock keeps a thread
     * that waited on the lock from building another instance.
     */
    public static DialerGuidePrefs getInstance() {
        if (instance == null) {
            synchronized (DialerGuidePrefsImpl.class) {
                if (instance == null) {
                    instance = new DialerGuidePrefsImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isDescriptionSeen() {
        // Each key string is the stored identity of its flag; changing one makes values already
        // saved under the old key unreachable.
        return this.store.getBooleanValue("dialer_guide_description_key", false);
    }

    @Override
    public boolean isThemeTipSeen() {
        return this.store.getBooleanValue("dialer_guide_chenge_theme_key", false);
    }

    @Override
    public boolean isCleanTipSeen() {
        return this.store.getBooleanValue("dialer_guide_clean_useless_contacts_key", false);
    }

    @Override
    public boolean isSettingsToastSeen() {
        return this.store.getBooleanValue("dialer_guide_settings_toast_key", false);
    }

    @Override
    public void setDescriptionSeen() {
        this.store.setBooleanValue("dialer_guide_description_key", true);
    }

    @Override
    public void setThemeTipSeen() {
        this.store.setBooleanValue("dialer_guide_chenge_theme_key", true);
    }

    @Override
    public void setCleanTipSeen() {
        this.store.setBooleanValue("dialer_guide_clean_useless_contacts_key", true);
    }

    @Override
    public void setSettingsToastSeen() {
        this.store.setBooleanValue("dialer_guide_settings_toast_key", true);
    }

    @Override
    public boolean isThemeFunctionEntered() {
        return this.store.getBooleanValue("dialer_is_enter_change_theme_function_key", false);
    }

    @Override
    public void setThemeFunctionEntered() {
        this.store.setBooleanValue("dialer_is_enter_change_theme_function_key", true);
    }

    @Override
    public boolean isCleanContactsEntered() {
        return this.store.getBooleanValue("dialer_is_enter_clean_contacts_function_key", false);
    }

    @Override
    public void setCleanContactsEntered() {
        this.store.setBooleanValue("dialer_is_enter_clean_contacts_function_key", true);
    }

    @Override
    public boolean isFirstShowDialpad() {
        return this.store.getBooleanValue("dialer_is_first_show_dialpad_key", false);
    }

    @Override
    public void setFirstShowDialpad(boolean first) {
        // The only setter that takes its value from the caller, so this flag can be turned back
        // off.
        this.store.setBooleanValue("dialer_is_first_show_dialpad_key", first);
    }

    @Override
    public boolean isFavoriteTipSeen() {
        return this.store.getBooleanValue("dialer_guide_favorite_toast_key", false);
    }

    @Override
    public void setFavoriteTipSeen() {
        // The controller calls this only from hideFavoriteTip, and only when the tip view was
        // actually removed.
        this.store.setBooleanValue("dialer_guide_favorite_toast_key", true);
    }
}
