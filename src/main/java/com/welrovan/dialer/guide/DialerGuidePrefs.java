/*
 * Read and write access to persisted one-time flags: whether each guide tip was seen, whether the
 * theme and clean-contacts functions were entered, and a first-dialpad flag.
 */
package com.welrovan.dialer.guide;

public interface DialerGuidePrefs {
    boolean isCleanContactsEntered();

    boolean isCleanTipSeen();

    boolean isDescriptionSeen();

    boolean isFavoriteTipSeen();

    boolean isFirstShowDialpad();

    boolean isSettingsToastSeen();

    boolean isThemeFunctionEntered();

    boolean isThemeTipSeen();

    void setCleanContactsEntered();

    void setCleanTipSeen();

    void setDescriptionSeen();

    void setFavoriteTipSeen();

    void setFirstShowDialpad(boolean first);

    void setSettingsToastSeen();

    void setThemeFunctionEntered();

    void setThemeTipSeen();
}
