/*
 * Wraps the pet game as a card. The more button opens the pet settings, and pause, resume,
 * enabling and touch are passed to static CheetahPet calls, so they act on the one shared pet.
 * bind, stop, cleanup and refresh do nothing.
 */
package com.telbenex.launcher.extrascreen.extrapage;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.game.pet.CheetahPet;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.CheetahPetSubSettingActivity;
import com.telbenex.launcher.extrascreen.extrapage.holder.CardHolder;

/**
 * Pet card: the pet game on the page; its more button opens the pet settings. While the card is
 * on the page the pet leaves the desktop.
 */
public class CheetahPetCardHolder extends CardHolder {
    private boolean cardsEnabled = true;

    public CheetahPetCardHolder(final View itemView) {
        super(itemView);
        itemView.findViewById(R.id.iv_note_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), CheetahPetSubSettingActivity.class));
            }
        });
    }

    @Override
    public void bind() {
    }

    public void setPetEnabled(boolean enabled) {
        // Enabling is global, not per holder.
        CheetahPet.setEnabled(enabled);
    }

    public void setCardsEnabled(boolean enabled) {
        cardsEnabled = enabled;
    }

    public boolean handleTouch(MotionEvent event) {
        // While cards are disabled the pet never sees the event and false is returned; cards start
        // enabled.
        return cardsEnabled && CheetahPet.handleTouch(event);
    }

    public void pause() {
        CheetahPet.pause();
    }

    public void resume() {
        CheetahPet.resume();
    }

    public void stop() {
    }

    public void cleanup() {
    }

    public void refresh() {
    }
}
