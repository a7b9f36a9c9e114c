package com.telbenex.launcher.extrascreen.extrapage;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telbenex.launcher.extrascreen.extrapage.dragsettings.DragSettingsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra page: the cards of the stored card list in a RecyclerView. The Launcher hosts it and
 * hands on its lifecycle.
 */
public class ExtraPageView extends RecyclerView {
    /** Where the last card tap came from, for the reports. */
    public static String source;

    private final ExtraCardAdapter adapter;
    private String shownCards;

    public ExtraPageView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new ExtraCardAdapter(context);
        setAdapter(adapter);
        loadCards();
    }

    /** Shows the stored card list again when the order screen changed it. */
    private void loadCards() {
        String cards = DragSettingsItem.getStoredCards(getContext());
        if (!cards.equals(shownCards)) {
            shownCards = cards;
            List<DragSettingsItem> shown = new ArrayList<DragSettingsItem>();
            for (DragSettingsItem item : DragSettingsItem.load(getContext())) {
                if (item.isEnabled()) {
                    shown.add(item);
                }
            }
            adapter.setItems(shown);
        }
    }

    public ExtraCardAdapter getCardAdapter() {
        return adapter;
    }

    public void resumeCards() {
        loadCards();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        if (memory.totalMem > 0) {
            adapter.setBoostValue((int) ((memory.totalMem - memory.availMem) * 100 / memory.totalMem));
        }
        adapter.resumeCards();
    }

    public void pauseCards() {
        adapter.pauseCards();
    }

    public void stopCards() {
        adapter.stopCards();
    }

    public void cleanupCards() {
        adapter.cleanupCards();
    }
}
