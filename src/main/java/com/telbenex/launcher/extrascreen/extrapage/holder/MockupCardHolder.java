package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.view.View;

/**
 * Mockup card (shown with Cortana): its layout alone.
 */
public class MockupCardHolder extends CardHolder {

    public MockupCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind() {
    }
}
