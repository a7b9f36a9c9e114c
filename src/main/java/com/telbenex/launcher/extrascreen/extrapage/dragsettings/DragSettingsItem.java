package com.telbenex.launcher.extrascreen.extrapage.dragsettings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the extra page in the order screen: its id (the adapter's view type), title and
 * whether it shows. The list is stored as "id:1,id:0,..." in card order.
 */
public class DragSettingsItem {
    /** Every card id that has a holder, in the default order. */
    static final int[] CARD_IDS = {1, 2, 3, 5, 6, 7, 8, 9, 10, 13, 14, 15};

    private final int id;
    private boolean enabled;

    public DragSettingsItem(int id, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("extra_page", Context.MODE_PRIVATE);
    }

    public static String getStoredCards(Context context) {
        return prefs(context).getString("cards", "");
    }

    /** The stored list; by default every card, shown. */
    public static List<DragSettingsItem> load(Context context) {
        List<DragSettingsItem> items = new ArrayList<DragSettingsItem>();
        String cards = getStoredCards(context);
        if (cards.isEmpty()) {
            for (int id : CARD_IDS) {
                items.add(new DragSettingsItem(id, true));
            }
            return items;
        }
        for (String card : cards.split(",")) {
            String[] parts = card.split(":");
            items.add(new DragSettingsItem(Integer.parseInt(parts[0]), "1".equals(parts[1])));
        }
        return items;
    }

    public static void save(Context context, List<DragSettingsItem> items) {
        StringBuilder cards = new StringBuilder();
        for (DragSettingsItem item : items) {
            if (cards.length() > 0) {
                cards.append(',');
            }
            cards.append(item.getId()).append(':').append(item.isEnabled() ? 1 : 0);
        }
        prefs(context).edit().putString("cards", cards.toString()).apply();
    }
}
