/*
 * Holder for a card that only shows its inflated layout; bind and all four lifecycle methods have
 * empty bodies.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.view.View;

/**
 * Theme card: its layout alone.
 */
public class ExtraThemeCardHolder extends CardHolder {

    public ExtraThemeCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void refresh() {
    }
}
