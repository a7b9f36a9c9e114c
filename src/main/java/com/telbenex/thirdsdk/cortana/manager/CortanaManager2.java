/*
 * Turns Cortana's tip items into TipItems according to a fixed TipFilter. A null input falls back
 * to the local tips whatever the filter is. Otherwise filter chooses a case: local ignores the
 * input, calendar keeps only calendar-domain items, calendarlocal adds the local tips after those,
 * and all passes everything to RegularTipsDataSource.
 */
package com.telbenex.thirdsdk.cortana.manager;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.thirdsdk.cortana.filter.TipFilter;
import com.telbenex.thirdsdk.cortana.model.tips.TipItem;
import com.telbenex.thirdsdk.cortana.tips2.LocalTipsHolder;
import com.telbenex.thirdsdk.cortana.tips2.RegularTipsDataSource;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A source of tips for one filter. It never returns null: without Cortana's tips it gives the
 * local ones.
 */
public class CortanaManager2 {
    /**
     * The domain given to every local tip, so TipItem.getCategory can map it like the others.
     */
    private static final String LOCAL_DOMAIN = "action://Local/localtips";
    private final TipFilter tipFilter;

    public CortanaManager2(TipFilter tipFilter) {
        this.tipFilter = tipFilter;
    }

    public List<TipItem> getTips(List<CortanaTipItem> items) {
        // A null list means no tips came from Cortana, so local tips are returned even for the
        // calendar filter.
        return items != null ? filter(items) : getLocalTips(null);
    }

    public List<TipItem> getLocalTips(List<CortanaTipItem> items) {
        List<TipItem> tips = new ArrayList<>();
        // Each local phrase becomes one TipItem with the local domain, in the order
        // LocalTipsHolder gives.
        for (String text : LocalTipsHolder.getLocalTips(LauncherApplication.getContext())) {
            tips.add(new TipItem(LOCAL_DOMAIN, text));
        }
        return tips;
    }

    public List<TipItem> filter(List<CortanaTipItem> items) {
        switch (tipFilter) {
            case local:
                return getLocalTips(items);
            case calendarlocal:
            case calendar:
                List<CortanaTipItem> calendarItems = new ArrayList<>();
                for (CortanaTipItem item : items) {
                    // Matched by domain prefix; an item with a null domain is skipped rather than
                    // failing.
                    if (item.getDomain() != null && item.getDomain().startsWith("action://Calendar/")) {
                        calendarItems.add(item);
                    }
                }
                // Copied into a new list so that the addAll below never changes what
                // RegularTipsDataSource returned.
                List<TipItem> result = new ArrayList<>(RegularTipsDataSource.getTips(calendarItems));
                if (tipFilter == TipFilter.calendarlocal) {
                    // For calendarlocal the result is, for example, two calendar tips followed by
                    // every local tip.
                    result.addAll(getLocalTips(items));
                }
                return result;
            default:
                return RegularTipsDataSource.getTips(items);
        }
    }
}
