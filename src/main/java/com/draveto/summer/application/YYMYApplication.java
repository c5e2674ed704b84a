package com.draveto.summer.application;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用级的页面上下文：所有窗口共享、进程内有效的键值（页面的 writeApplicationContext / getApplicationContext）
 */
public class YYMYApplication {
    private static final YYMYApplication INSTANCE = new YYMYApplication();

    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static YYMYApplication getInstance() {
        return INSTANCE;
    }

    /** value 为 null 时去掉该键 */
    public void setValue(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** 没有该键时为 "" */
    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
