package com.galnovex.sns.im.util;

import android.content.Context;

/**
 * IM 的键值文件缓存，沿用基础库的 CacheUtil.
 */
public final class CacheUtil {

    private CacheUtil() {
    }

    public static com.galnovex.chaoke.base.esn.http.CacheUtil newInstance(Context context) {
        return com.galnovex.chaoke.base.esn.http.CacheUtil.newInstance(context);
    }
}
