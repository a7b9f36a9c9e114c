/*
 * Holder for the edit card, whose edit button opens DragSettingsActivity and reports a click
 * event. A 500 ms debounce keeps a double tap from opening the activity twice. bind, onShow and
 * onHide do nothing.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alterel.common.Commons;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.dragsettings.DragSettingsActivity;

public class EditCardHolder extends CardHolder{
    /**
     * Time of the last accepted click in epoch milliseconds; 0 until the first click, so the first
     * tap always passes.
     */
    private long lastClickTime = 0;
    public EditCardHolder(final View itemView) {
        super(itemView);
        itemView.findViewById(R.id.extra_list_card__edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                long temp = now - lastClickTime;
                // Ignored clicks do not update lastClickTime. Taps at 1000, 1300 and 1600 ms open
                // the screen at 1000 and 1600 only. A zero or negative gap, such as after a clock
                // change, is let through.
                if (temp < 500 && temp > 0) {
                    return;
                }
                lastClickTime = now;
                Context context = itemView.getContext();
                final Intent intent = new Intent(context, DragSettingsActivity.class);
                // The intent is started through Commons.startActivity, with the holder's own
                // context.
                Commons.startActivity(context, intent);

                UserBehaviorReporter.getInstance().report(
                        false,
                        "launcher_negativescreen_editor",
                        "click", "1",
                        "dislpay", "0");
            }
        });
    }

    @Override
    public void bind() {

    }

    public void onShow() {

    }

    public void onHide() {

    }
}
