package com.galnovex.chaoke.base.esn.util;

import android.util.Log;

import com.galnovex.chaoke.base.esn.util.inject.UtilInjectManager;
import com.galnovex.chaoke.base.esn.util.log.IEsnLogger;

/**
 * 日志：save 为 true 的记录同时交给注入的 IEsnLogger 写入日志文件（未注入时只输出到 logcat）
 */
public class YYLog {

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean save) {
        Log.d(tag, String.valueOf(msg));
        if (save) write("D", tag, msg, null);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, false);
    }

    public static void i(String tag, String msg, boolean save) {
        Log.i(tag, String.valueOf(msg));
        if (save) write("I", tag, msg, null);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, false);
    }

    public static void w(String tag, String msg, boolean save) {
        Log.w(tag, String.valueOf(msg));
        if (save) write("W", tag, msg, null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false, null);
    }

    public static void e(String tag, String msg, boolean save) {
        e(tag, msg, save, null);
    }

    public static void e(String tag, String msg, boolean save, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        if (save) write("E", tag, msg, tr);
    }

    private static void write(String level, String tag, String msg, Throwable tr) {
        IEsnLogger logger = UtilInjectManager.getInstance().getLogger();
        if (logger == null) {
            return;
        }
        switch (level) {
            case "D":
                logger.d(tag, msg);
                break;
            case "I":
                logger.i(tag, msg);
                break;
            case "W":
                logger.w(tag, msg);
                break;
            default:
                logger.e(tag, msg, tr);
                break;
        }
    }
}
