/*
 * Base activity that records every live instance in one static list so that finishAll can close
 * them together. It optionally pads the background view for the navigation bar and can open the
 * Cortana listen screen in a new task.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.telbenex.thirdsdk.cortana.ui.intent.CortanaIntents;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomAdapterFragmentActivity extends CustomFragmentActivity {

    protected boolean paddingEnabled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.add(this);
        if (paddingEnabled) {
            // Posted to the background view's queue, so it runs after onCreate returns. It pads
            // the bottom only when navigationBarHeight is positive; for example, 48 gives 48px of
            // bottom padding.
            backgroundView.post(new Runnable() {
                @Override
                public void run() {
                    if (navigationBarHeight > 0) {
                        layoutPadding = navigationBarHeight;
                        backgroundView.setPadding(0, 0, 0, layoutPadding);
                    }
                }
            });
        }
    }

    /**
     * Static, so it is shared by all subclasses. Entries are added in onCreate and removed in
     * onDestroy.
     */
    private static List<CustomFragmentActivity> activityStack = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

    protected void finishAll() {
        if (activityStack != null) {
            int size = activityStack.size();
            // The size is read first. finish does not run onDestroy synchronously, so the list
            // stays the same during the loop, and clear then drops every entry.
            for (int index = 0; index < size; index++) {
                CustomFragmentActivity activity = activityStack.get(index);
                activity.finish();
            }
            activityStack.clear();
        }
    }

    protected void startCortanaActivity(Context context) {
        Intent intent = CortanaIntents.createListenIntent(context, true);
        // NEW_TASK lets a Context that is not an activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
