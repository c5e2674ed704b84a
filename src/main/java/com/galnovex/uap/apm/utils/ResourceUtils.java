package com.galnovex.uap.apm.utils;

import android.content.Context;
import android.net.TrafficStats;

/**
 * APM switches (kept in the "APM_INFO" preferences by ColectApmInfo) and traffic counters.
 */
public class ResourceUtils {
    static final String CACHE_NAME = "APM_INFO";
    static final String KEY_COLECT = "colect";
    static final String KEY_COLECT_LOCATION = "colectLocation";

    /**
     * Whether APM collection is on (default on).
     */
    public static boolean isColect(Context context) {
        return Boolean.parseBoolean(new CacheDataBase(context, CACHE_NAME).read(KEY_COLECT, "true"));
    }

    /**
     * Whether APM records positions (default off).
     */
    public static boolean isClectLocat(Context context) {
        return Boolean.parseBoolean(new CacheDataBase(context, CACHE_NAME).read(KEY_COLECT_LOCATION, "false"));
    }

    /**
     * Bytes received and sent by this app since boot, 0 when the platform does not count them.
     */
    public static long getTotalNetPackets(Context context) {
        int uid = context.getApplicationInfo().uid;
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        return rx + tx;
    }
}
