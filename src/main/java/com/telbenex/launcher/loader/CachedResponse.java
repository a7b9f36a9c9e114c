package com.telbenex.launcher.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded page of a list, with when it was loaded and the policy that says when it is stale.
 */
public abstract class CachedResponse<T> {
    private List<T> items = new ArrayList<>();
    private long timestamp;
    private ExpiryPolicy policy;
    private int total;
    private int count;
    private boolean hasMore;

    public abstract boolean isExpired();

    /**
     * Without a policy the response never expires.
     */
    public boolean isExpiredByPolicy() {
        return policy != null && policy.isExpired(this);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPolicy(ExpiryPolicy policy) {
        this.policy = policy;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
