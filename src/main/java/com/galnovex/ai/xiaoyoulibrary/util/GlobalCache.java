/*
 * Holds static process-wide state: a string-keyed map of ObjectCallback objects and an index that
 * starts at -1.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import java.util.HashMap;

import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;

public class GlobalCache {

    public static HashMap<String, ObjectCallback> dataMap = new HashMap<>();

    public static int selectedIndex = -1;

    private static GlobalCache instance;
}
