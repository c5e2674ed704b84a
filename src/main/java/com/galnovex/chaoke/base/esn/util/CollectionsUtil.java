package com.galnovex.chaoke.base.esn.util;

import java.util.Collection;

/**
 * 集合工具
 */
public class CollectionsUtil {

    public static boolean isListEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
