/*
 * Holds one game card for the half-screen gallery: the fields copied from InsertDataBean, plus a
 * styled tip, an online-count text and a button label. The dialog sets displayType to 0 for a name
 * tip with an online line, or 1 for a count tip alone.
 */
package com.telbenex.launcher.game.cheetah.gallery;

import android.text.SpannableString;

import com.telbenex.launcher.insertpage.model.InsertDataBean;

public class CheetahGameBean extends InsertDataBean {

    private int displayType;
    private SpannableString tipText;
    private SpannableString onlineText;
    private String buttonText;
    /**
     * Starts true, so the first refresh flips it to false and the card's count goes down first;
     * after that, each flip reverses the direction of the next change.
     */
    private boolean alternate = true;

    public boolean isAlternate() {
        return alternate;
    }

    public void setAlternate(boolean alternate) {
        this.alternate = alternate;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public SpannableString getTipText() {
        return tipText;
    }

    public void setTipText(SpannableString tipText) {
        this.tipText = tipText;
    }

    public SpannableString getOnlineText() {
        return onlineText;
    }

    public void setOnlineText(SpannableString onlineText) {
        this.onlineText = onlineText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
