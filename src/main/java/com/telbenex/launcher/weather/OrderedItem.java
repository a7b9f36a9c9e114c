/*
 * Sortable base item: compareTo orders items by ascending rank, and the other getters return fixed
 * defaults (0, or -1 for the index).
 */
package com.telbenex.launcher.weather;

import android.support.annotation.NonNull;

public class OrderedItem implements Comparable {

    public int rank;
    public int priority;

    @Override
    public int compareTo(@NonNull Object item) {
        return compareRank((OrderedItem) item);
    }

    public long getTimestamp() {
        return 0;
    }

    public long getOffset() {
        return 0;
    }

    public int getLimit() {
        return 0;
    }

    public int getDefaultIndex() {
        return -1;
    }

    /**
     * Rank 2 against rank 5 gives -3, so lower ranks sort first.
     */
    public int compareRank(@NonNull OrderedItem another) {
        return (another == null) ? 0 : rank - another.rank;
    }

}
