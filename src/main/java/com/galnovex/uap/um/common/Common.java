package com.galnovex.uap.um.common;

/**
 * 运行时的公共小工具
 */
public class Common {

    /** null、空串或只有空白时为 true */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
