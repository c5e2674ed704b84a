package com.galnovex.emm.core;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 运行时的 Application：保存自身实例，并为页面保存进程内的键值（如 schemeParameters）
 */
public class YYApplication extends Application {

    private static YYApplication instance;

    private final Map<String, String> values = new HashMap<>();

    public static YYApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
