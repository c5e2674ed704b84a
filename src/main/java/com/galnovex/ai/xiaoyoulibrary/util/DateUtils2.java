/*
 * Formats millisecond timestamps as text in the default time zone, building a new SimpleDateFormat
 * on each call so that no formatter is shared between threads.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils2 {

    /**
     * 默认时间格式为yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long date) {
        Date _date = new Date(date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(_date);
    }

    /**
     * 默认时间格式为 HH:mm:ss
     */
    public static String currentTime() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }

    public static String formatHourMinute(long time) {
        String timestamp1 = String.valueOf(time);

        long format_time = time;
        // A 10-digit value is treated as seconds and scaled to milliseconds; other lengths, such
        // as 13-digit millisecond values, are used as given.
        if (timestamp1.length() == 10) {
            format_time = time * 1000;
        }
        Date _date = new Date(format_time);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(_date);
    }

}
