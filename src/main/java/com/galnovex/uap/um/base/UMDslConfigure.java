package com.galnovex.uap.um.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 由页面描述生成控件时的配置（名 -> 值）
 */
public class UMDslConfigure {
    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
