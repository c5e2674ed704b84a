package com.selrivo.youpu.contacts;

/**
 * 索引条用的匹配: value 以 keyword 开头即算匹配 (大小写按原样比较)。
 */
public class StringMatcher {

    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null) {
            return false;
        }
        if (keyword.length() > value.length()) {
            return false;
        }
        return value.startsWith(keyword);
    }
}
