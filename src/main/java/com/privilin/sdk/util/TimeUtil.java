package com.privilin.sdk.util;

public final class TimeUtil {
    private TimeUtil() {
    }

    /**
     * Wall-clock time in ms, the time base of every beacon reading.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
