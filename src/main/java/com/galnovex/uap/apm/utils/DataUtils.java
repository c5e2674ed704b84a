package com.galnovex.uap.apm.utils;

import java.util.Locale;

/**
 * Size formatting for APM rows.
 */
public class DataUtils {

    /**
     * Bytes as kilobytes with two decimals, e.g. 1536 gives "1.50KB".
     */
    public static String FormatSizeKB(long bytes) {
        return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
    }
}
