package com.galnovex.email.utils;

public class StringUtils {

    /**
     * True for null, "" and text of only whitespace.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
