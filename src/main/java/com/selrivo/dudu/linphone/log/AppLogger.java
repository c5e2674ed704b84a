/*
 * Writes tagged messages to logcat and can also append them to a daily file. Every public overload
 * funnels into log, which returns at once while enabled is false and filters by the level
 * character. When writeToFile is set, log queues writeLogFile on a shared thread pool, so the file
 * I/O runs off the caller's thread.
 */
package com.selrivo.dudu.linphone.log;

import android.util.Log;

import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.IOUtils;
import com.galnovex.chaoke.base.esn.util.StorageUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLogger {
    private static Boolean enabled = false;

    private static Boolean writeToFile = false;

    private static char level = 'v';

    public static String logDirectory = StorageUtil.getReservedStoragePath("") + File.separator + "DuDu";

    private static int retentionDays = 7;

    private static String fileName = "MyLog.yl";

    /**
     * The Object overloads call toString on content, so a null content throws before log is
     * reached.
     */
    public static void logError(String tag, Object content) {
        log(tag, content.toString(), 'e');
    }

    public static void logDebug(String tag, Object content) {
        log(tag, content.toString(), 'd');
    }

    public static void logInfo(String tag, Object content) {
        log(tag, content.toString(), 'i');
    }

    public static void logWarn(String tag, String content) {
        log(tag, content, 'w');
    }

    public static void logError(String tag, String content) {
        log(tag, content, 'e');
    }

    public static void logDebug(String tag, String content) {
        log(tag, content, 'd');
    }

    public static void logInfo(String tag, String content) {
        log(tag, content, 'i');
    }

    /**
     * Level 'v' passes every message. A message the level rejects is not dropped but printed with
     * Log.v: with level 'e', a debug call fails the third test and reaches the else branch. Level
     * 'd' passes both debug and info, while level 'i' passes no message at info priority.
     */
    private static void log(final String tag, final String content, final char logLevel) {
         //如果配置上各个级别的日志都不可用
        if (!enabled)
            return;

        // android终端打印日志
        if ('e' == logLevel && ('e' == level || 'v' == level)) {
            Log.e(tag, content);
        } else if ('w' == logLevel && ('w' == level || 'v' == level)) {
            Log.w(tag, content);
        } else if ('d' == logLevel && ('d' == level || 'v' == level)) {
            Log.d(tag, content);
        } else if ('i' == logLevel && ('d' == level || 'v' == level)) {
            Log.i(tag, content);
        } else {
            Log.v(tag, content);
        }

        // 记录在本地文件
        if (writeToFile) {
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    writeLogFile(String.valueOf(logLevel), tag, content);
                }
            });
        }
    }

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static void writeLogFile(String level, String tag, String content) {

        Date now = new Date();
        String header = dateFormat.format(now);
        String body = timeFormat.format(now) + "   /" + level + ":   " + tag + "/ " + content;

        // 创建文件
        FileWriter fwriter = null;
        BufferedWriter bwriter = null;
        File log_dir = new File(logDirectory);
        if (!log_dir.exists()) { // 判断文件夹是否存在
            // mkdir creates only the final DuDu folder; if the reserved storage path is missing,
            // the call fails and the write below reports an IOException.
            log_dir.mkdir();
        }

        // One file per calendar day: the yyyy-MM-dd header is prefixed to MyLog.yl, and FileWriter
        // opens the file in append mode, so each call adds one line of time, level, tag and
        // content.
        File logFile = new File(logDirectory, header + fileName);
        try {
            fwriter = new FileWriter(logFile, true);
            bwriter = new BufferedWriter(fwriter);
            bwriter.write(body);
            bwriter.newLine();
        } catch (IOException e) {
            Log.e("tag", "makefile failed");
            e.printStackTrace();
        } finally { // 确保文件一定会被关闭
            // close the buffered writer first so its buffer is flushed
            IOUtils.closeQuietly(bwriter);
            IOUtils.closeQuietly(fwriter);

        }
    }
}
