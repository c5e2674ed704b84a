package com.galnovex.chaoke.base.esn.util;

import java.util.Collection;

/**
 * 集合判空与拼接
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static String joint(Collection<?> collection, String divider) {
        return collection == null ? "" : joint(collection.toArray(), divider);
    }

    public static String joint(Object[] array, String divider) {
        StringBuilder sb = new StringBuilder();
        if (array == null) {
            return "";
        }
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(divider);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }
}
