/*
 * An LRU cache whose entries can all be marked stale at once: each entry records the shared
 * generation counter when it is stored, and invalidateAll bumps the counter so every earlier entry
 * reports isExpired. Stale entries are not removed; they stay until they are overwritten or
 * evicted by the LruCache. get returns their value without checking, so callers that care about
 * staleness use getEntry.
 */
package com.welrovan.dialer.util;

import android.util.LruCache;

import java.util.concurrent.atomic.AtomicInteger;

public class ExpiringLruCache<K, V> {
    private LruCache<K, CacheEntry<V>> cache;
    /**
     * Shared with every entry made by wrap, and read and incremented atomically.
     */
    private final AtomicInteger generation;

    public interface CacheEntry<V> {
        V getValue();

        boolean isExpired();
    }

    /** An entry is expired once the cache's generation has moved past the one it was created in. */
    private static class GenerationEntry<V> implements CacheEntry<V> {
        public final V value;
        private final AtomicInteger generation;
        private final int savedGeneration;

        public GenerationEntry(V value, AtomicInteger generation) {
            this.value = value;
            this.generation = generation;
            this.savedGeneration = this.generation.get();
        }

        @Override
        public V getValue() {
            return this.value;
        }

        @Override
        public boolean isExpired() {
            // Example: an entry stored at generation 0 sees the counter become 1 after one
            // invalidateAll, so 0 != 1 and it is expired.
            return this.savedGeneration != this.generation.get();
        }
    }

    private ExpiringLruCache(LruCache<K, CacheEntry<V>> cache) {
        this.cache = cache;
        this.generation = new AtomicInteger(0);
    }

    public CacheEntry<V> getEntry(K key) {
        return this.cache.get(key);
    }

    public V get(K key) {
        CacheEntry<V> entry = getEntry(key);
        return entry == null ? null : entry.getValue();
    }

    public void put(K key, V value) {
        this.cache.put(key, wrap(value));
    }

    public void invalidateAll() {
        this.generation.incrementAndGet();
    }

    public CacheEntry<V> wrap(V value) {
        return new GenerationEntry<>(value, this.generation);
    }

    public static <K, V> ExpiringLruCache<K, V> create(LruCache<K, CacheEntry<V>> cache) {
        return new ExpiringLruCache<>(cache);
    }

    public static <K, V> ExpiringLruCache<K, V> create(int cacheSize) {
        return create(new LruCache(cacheSize));
    }
}
