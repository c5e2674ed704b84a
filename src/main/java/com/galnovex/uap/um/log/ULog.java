package com.galnovex.uap.um.log;

import com.galnovex.uap.um.base.UMEventArgs;

/**
 * Traces of the UM runtime: service calls and timings.
 */
public class ULog {
    private static final String TAG = "ULog";

    /**
     * Logs a service call with its arguments.
     */
    public static void logService(String name, UMEventArgs args) {
        Log.d(TAG, "service " + name + " " + args);
    }

    /**
     * Logs the milliseconds since start (a System.currentTimeMillis value).
     */
    public static void time(String label, long start) {
        Log.d(TAG, label + " took " + (System.currentTimeMillis() - start) + "ms");
    }
}
