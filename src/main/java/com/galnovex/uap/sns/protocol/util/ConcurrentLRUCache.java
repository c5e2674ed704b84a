/*
 * Keeps a LinkedHashMap in access order and drops the least recently used entry whenever an insert
 * takes it past maxEntries. put and get both run under a lock on the class name stored at
 * construction.
 */
package com.galnovex.uap.sns.protocol.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConcurrentLRUCache<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1943703705807494511L;
    private static final int CACHE_MAP_DEFAULT_INITIAL_CAPACITY = 16;
    private static final float CACHE_MAP_DEFAULT_LOAD_FACTOR = 0.75f;
    private final int maxEntries;
    private String clazzName;

    public ConcurrentLRUCache(final Class<? extends Object> clazz, final int maxEntries) {
        this(clazz, CACHE_MAP_DEFAULT_INITIAL_CAPACITY, maxEntries);
    }

    public ConcurrentLRUCache(final Class<? extends Object> clazz, final int initialCapacity, final int maxEntries) {
        this(clazz, initialCapacity, CACHE_MAP_DEFAULT_LOAD_FACTOR, maxEntries);
    }

    public ConcurrentLRUCache(final Class<? extends Object> clazz, final int initialCapacity, final float loadFactor,
            final int maxEntries) {
        // The true flag makes iteration follow access order, so each get, or each put of an
        // existing key, moves that entry to the end and leaves the least recently used one at the
        // head.
        super(initialCapacity, loadFactor, true);
        this.maxEntries = maxEntries;
        this.clazzName = clazz.getName();
    }

    public ConcurrentLRUCache(final Class<? extends Object> clazz, final Map<? extends K, ? extends V> map,
            final int maxEntries) {
        // Sizes the table to the source map, then copies its entries in.
        this(clazz, map.size(), maxEntries);
        this.putAll(map);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Runs after each insert. For example, with maxEntries 2, putting a and b, reading a, then
        // putting c evicts b, because a was used more recently.
        return size() > maxEntries;
    }

    @Override
    public V put(K key, V value) {
        // puts are serialized on the name of the class the cache was created for
        synchronized (clazzName) {
            return super.put(key, value);
        }
    }

    @Override
    public V get(Object key) {
        // gets relink entries in access order, so they share the lock used by puts
        synchronized (clazzName) {
            return super.get(key);
        }
    }

    @Override
    public int hashCode() {
        // maxEntries takes part in hashCode and equals, so two caches with the same entries but
        // different limits are unequal.
        return super.hashCode() * 31 + maxEntries;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof ConcurrentLRUCache)) {
            return false;
        }
        ConcurrentLRUCache<?, ?> other = (ConcurrentLRUCache<?, ?>) obj;
        return !(maxEntries != other.maxEntries);
    }

}
