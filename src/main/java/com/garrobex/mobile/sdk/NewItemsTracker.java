/*
 * Returns, on each call, only the items added since the previous call, assuming the list grows
 * only at its end.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.AdState.AdEvent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class NewItemsTracker {
    private List<AdEvent> seenItems = new LinkedList<>();

    public final List<AdEvent> collectNew(List<AdEvent> items) {
        List<AdEvent> newItems = new LinkedList<>();

        // A list no longer than the seen count yields no new items.
        if (seenItems.size() != items.size()) {
            for (int i = seenItems.size(); i < items.size(); ++i) {
                newItems.add(items.get(i));
            }

            seenItems.addAll(newItems);
        }

        return Collections.unmodifiableList(newItems);
    }

}
