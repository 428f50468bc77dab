/*
 * Process-wide map from string keys to weakly held values. An entry never keeps its value alive,
 * and get returns null once the value has been collected. getAndClear reads and removes a key in
 * one call, for a one-time hand-off. The map is a plain HashMap with no synchronization.
 */
package com.beldenex.tv.common;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakCache {

    private static class Factory {
        static WeakCache holder = new WeakCache();
    }

    public static WeakCache instance = Factory.holder;

    /**
     * A collected value leaves its key in place until getAndClear removes it or put overwrites it.
     */
    Map<String, WeakReference<Object>> map = new HashMap<>();

    /**
     * Putting under an existing key replaces the earlier reference.
     */
    public void put(String key, Object val) {
        map.put(key, new WeakReference<>(val));
    }

    public Object get(String key) {
        WeakReference<Object> objectWeakReference = map.get(key);
        return objectWeakReference != null ? objectWeakReference.get() : null;
    }

    public Object getAndClear(String key) {
        WeakReference<Object> objectWeakReference = map.get(key);
        if (objectWeakReference != null) {
            Object object = objectWeakReference.get();
            // The key is removed even when its value was already collected, in which case null is
            // returned.
            map.remove(key);
            return object;
        }
        return null;
    }
}
