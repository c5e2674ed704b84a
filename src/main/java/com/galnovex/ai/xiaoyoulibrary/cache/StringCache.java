/*
 * Holds one shared map of string keys to string values behind getInstance, which builds the
 * instance on its first call; a missing key reads back as an empty string rather than null.
 */
package com.galnovex.ai.xiaoyoulibrary.cache;

import java.util.HashMap;

/**
 * 字符串缓存
 */
public class StringCache {

    private static StringCache instance;
    private HashMap<String, String> cache = new HashMap<>();

    public static StringCache getInstance() {
        if (instance == null) {
            instance = new StringCache();
        }
        return instance;
    }


    public String get(String key) {
        if (cache == null) {
            return "";
        }
        if (cache.containsKey(key)) {
            return cache.get(key);
        } else {
            return "";
        }
    }

    public void put(String key, String value) {
        if (cache != null) {
            cache.put(key, value);
        }
    }

    /**
     * After this, an old reference returns "" and ignores put; call getInstance again to get a
     * fresh, empty map.
     */
    public void clear() {
        if (cache != null) {
            cache.clear();
            cache = null;
        }
        instance = null;
    }

}
