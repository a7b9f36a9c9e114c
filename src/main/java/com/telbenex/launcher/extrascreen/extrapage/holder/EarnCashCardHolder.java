/*
 * Holder for a card that is just its inflated layout; bind, pause and resume do nothing.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.view.View;

/**
 * Earn cash card: its layout alone.
 */
public class EarnCashCardHolder extends CardHolder {

    public EarnCashCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
