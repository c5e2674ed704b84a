package com.galnovex.uap.um.base;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 控件的属性（名 -> 值），按加入顺序保存；名字不分大小写
 */
public class UMAttributeSet {
    private final Map<String, String> values = new LinkedHashMap<>();

    private static String key(String name) {
        return name == null ? null : name.toLowerCase(Locale.ROOT);
    }

    public void put(String name, String value) {
        values.put(key(name), value);
    }

    public String get(String name) {
        return values.get(key(name));
    }

    /** 没有该属性时为 defValue */
    public String get(String name, String defValue) {
        String value = values.get(key(name));
        return value == null ? defValue : value;
    }

    public boolean containsKey(String name) {
        return values.containsKey(key(name));
    }

    /** 取出并去掉该属性；没有时为 null */
    public String pop(String name) {
        return values.remove(key(name));
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public int size() {
        return values.size();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
