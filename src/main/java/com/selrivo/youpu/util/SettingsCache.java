/*
 * A process-wide singleton holding one string-to-string settings map, which setCache replaces as a
 * whole and getValue reads by key.
 */
package com.selrivo.youpu.util;

import java.util.HashMap;
import java.util.Map;

public class SettingsCache {
    //定义一个volatile变量，这很重要，可以禁止指令重排
    private static volatile SettingsCache instance;
    private Map<String, String> cache = new HashMap<>();
    //声明隐藏的构造函数
    private SettingsCache() {
    }
// 提供一个公有方法用来获得SettingsCache实例
    public static SettingsCache getInstance() {
        if (instance == null) {
// 如果想要进行其他代码的执行，则需要获得同步锁
            synchronized (SettingsCache.class) {
// 可能由于线程的阻塞，一个线程创建了一个对象后，另一个线程又进入了这段代码，所以这里需要判断一次
                if (instance == null) {
// 如果为null，则创建一个对象并返回，如果不为null，则直接返回。
                    instance = new SettingsCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an absent key; the empty string comes back only when the map is null, as
     * after setCache(null).
     */
    public String getValue(String key) {
        if (cache != null) {
            return cache.get(key);
        }
        return "";
    }

    /**
     * The old map is emptied in place before the new one is stored by reference, so a map passed
     * to an earlier call ends up empty.
     */
    public void setCache(Map<String, String> settingsCaches) {
        if (cache != null) {
            cache.clear();
        }
        cache = settingsCaches;
    }
}
