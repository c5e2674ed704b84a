package com.galnovex.chaoke.base.esn.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static boolean isNotEmptyOrNull(String str) {
        return !isEmptyOrNull(str);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isSameString(String a, String b) {
        if (a == null) a = "";
        if (b == null) b = "";
        return a.equals(b);
    }

    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    public static String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    public static int parseInt(String str, int defValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseLong(String str, long defValue) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double parseDouble(String str, double defValue) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean isNumber(String str) {
        return str != null && str.matches("-?\\d+");
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * 去掉首尾的 trimStr
     */
    public static String trim(String str, String trimStr) {
        if (str == null || isEmptyOrNull(trimStr)) {
            return str;
        }
        while (str.startsWith(trimStr)) {
            str = str.substring(trimStr.length());
        }
        while (str.endsWith(trimStr)) {
            str = str.substring(0, str.length() - trimStr.length());
        }
        return str;
    }

    /**
     * 超过 length 时截断并追加 suffix
     */
    public static String getSubString(String str, int length, String suffix) {
        if (str == null || str.length() <= length) {
            return str;
        }
        return str.substring(0, length) + (suffix == null ? "" : suffix);
    }

    public static String replace(String str, String target, String replacement) {
        if (str == null || target == null) {
            return str;
        }
        return str.replace(target, replacement == null ? "" : replacement);
    }

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    /**
     * 追加 count 个 "?" 占位符，逗号分隔（SQL in 语句用）
     */
    public static void appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append("?");
            if (i < count - 1) {
                builder.append(",");
            }
        }
    }

    public static String collectionToString(Collection<?> collection, boolean quote, String divider) {
        StringBuilder sb = new StringBuilder();
        if (collection == null) {
            return "";
        }
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (quote) {
                sb.append("'").append(o).append("'");
            } else {
                sb.append(o);
            }
            if (it.hasNext()) {
                sb.append(divider);
            }
        }
        return sb.toString();
    }
}
