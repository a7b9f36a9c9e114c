package com.telbenex.launcher.loader;

/**
 * Decides when a cached list is stale.
 */
public interface ExpiryPolicy {
    boolean isExpired(CachedResponse response);
}
