/*
 * A static front end that sends each log call to up to four kinds of sink: the console logger, the
 * rotating file logger, a separate traffic file logger, and any loggers registered with
 * addExtendLogger. Every public v, d, i, w and e overload ends in the five-argument printLogger.
 * That method filters by level, fills in a missing tag from the call stack, shortens the message
 * and adds the throwable text, then dispatches. The switches and the level are static and shared
 * by the whole process; config sets all of them in one call.
 */
package com.galnovex.sns.im.log;

import android.text.TextUtils;
import android.util.Log;

import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.analytics.YYIMTrafficManage;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.util.common.YMStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YYIMLogger {

    /**
     * These switches are read on every call; by default the console and file sinks are on and the
     * traffic sink is off.
     */
    private static boolean FILE_LOG_ENABLE = true;
    private static boolean CONSOLE_LOG_ENABLE = true;
    private static boolean NET_LOG_ENABLE = false;

    /**
     * The default of Log.ERROR lets only error and higher through, unless a call forces the file
     * sink.
     */
    private static int LOG_LEVEL = Log.ERROR;
    /**
     * Copy-on-write, so loggers can be added or removed while printLogger is iterating over the
     * list, without locking.
     */
    private static List<ILogger> extendLogger = new CopyOnWriteArrayList<ILogger>();

    private static final ILogger defaultLogger = new DefaultLogger();
    private static final FileLogger fileLogger = new FileLogger();
    /**
     * Uses the same rotation as the main file logger, so the traffic files are yyimnet.log,
     * yyimnet1.log and yyimnet2.log.
     */
    private static final FileLogger netLogger = new FileLogger("yyimnet.log");

    /**
     * 日志打印配置
     *
     * @param tagLevel             打印级别
     * @param consoleLogEnable     控制台打印日志开关
     * @param fileLogEnable        log文件打印开关
     * @param streamFileLogEnable  流量文件打印日志开关
     */
    public static void config(final int tagLevel, final boolean consoleLogEnable, final boolean fileLogEnable, final boolean streamFileLogEnable) {
        setLevel(tagLevel);
        setConsoleLogEnable(consoleLogEnable);
        setFileLogEnable(fileLogEnable);
        setNetLogEnable(streamFileLogEnable);
    }

    /**
     * 设置日志打印级别
     */
    public static void setLevel(int tagLevel) {
        // On Android, Log.VERBOSE is 2 and Log.ASSERT is 7, so any value outside 2..7 is rejected
        // before the stored level changes.
        if (tagLevel < Log.VERBOSE || tagLevel > Log.ASSERT)
            throw new IllegalArgumentException("tag level should between Log.VERBOSE and Log.ASSERT");
        LOG_LEVEL = tagLevel;
    }

    /**
     * 是否打印控制台日志
     */
    public static void setConsoleLogEnable(boolean enable) {
        CONSOLE_LOG_ENABLE = enable;
    }

    /**
     * 是否打印文件日志
     */
    public static void setFileLogEnable(boolean enable) {
        FILE_LOG_ENABLE = enable;
    }

    /**
     * 是否打印流量文件日志
     */
    public static void setNetLogEnable(boolean enable) {
        NET_LOG_ENABLE = enable;
        // The flag is also stored under the IS_TRAFFIC_ON preference key, but printLogger reads
        // only the in-memory flag.
        YYIMPreferenceConfig.getInstance().setBoolean("IS_TRAFFIC_ON", enable);
    }

    /**
     * 增加日志处理器
     */
    public static void addExtendLogger(ILogger logger){
        // contains compares with equals, so a logger that is already registered is not added a
        // second time.
        if(!extendLogger.contains(logger)){
            extendLogger.add(logger);
        }
    }

    /**
     * 删除日志处理器
     */
    public static void removeLogger(ILogger logger){
        extendLogger.remove(logger);
    }

    /**
     * 打印日志，Log.VERBOSE
     */
    public static void v(String tag, Object msg) {
        printLogger(Log.VERBOSE, tag, msg);
    }

    /**
     * 打印日志，Log.VERBOSE
     */
    public static void v(Object msg) {
        printLogger(Log.VERBOSE, null, msg);
    }

    /**
     * 打印日志，Log.VERBOSE
     */
    public static void v(String tag, Object msg, Throwable tr) {
        printLogger(Log.VERBOSE, tag, msg, tr);
    }

    /**
     * 打印日志，Log.DEBUG
     */
    public static void d(String tag, Object msg) {
        printLogger(Log.DEBUG, tag, msg);
    }

    /**
     * 打印日志，Log.DEBUG
     */
    public static void d(Object msg) {
        printLogger(Log.DEBUG, null, msg);
    }

    /**
     * 打印日志，Log.DEBUG
     */
    public static void d(String tag, Object msg, Throwable tr) {
        printLogger(Log.DEBUG, tag, msg, tr);
    }

    /**
     * 打印日志，Log.INFO
     */
    public static void i(String tag, Object msg) {
        printLogger(Log.INFO, tag, msg);
    }

    /**
     * 打印日志，Log.INFO
     */
    public static void i(Object msg) {
        printLogger(Log.INFO, null, msg);
    }

    /**
     * 打印日志，Log.INFO
     */
    public static void i(String tag, Object msg, Throwable tr) {
        printLogger(Log.INFO, tag, msg, tr);
    }

    /**
     * 打印日志，Log.WARN
     */
    public static void w(String tag, Object msg) {
        printLogger(Log.WARN, tag, msg);
    }

    /**
     * 打印日志，Log.WARN
     */
    public static void w(Object msg) {
        printLogger(Log.WARN, null, msg);
    }

    /**
     * 打印日志，Log.WARN
     */
    public static void w(String tag, Object msg, Throwable tr) {
        printLogger(Log.WARN, tag, msg, tr);
    }

    /**
     * 打印日志，Log.ERROR
     */
    public static void e(String tag, Object msg) {
        printLogger(Log.ERROR, tag, msg);
    }

    /**
     * 打印日志，Log.ERROR
     */
    public static void e(Object msg) {
        printLogger(Log.ERROR, null, msg);
    }

    /**
     * 打印日志，Log.ERROR
     */
    public static void e(String tag, Object msg, Throwable tr) {
        printLogger(Log.ERROR, tag, msg, tr);
    }

    /**
     * 强制打印到文件，Log.VERBOSE
     */
    public static void v(String tag, Object msg, boolean printFileEnable) {
        // Passing true for printFileEnable skips the level filter and forces the file sink.
        // Passing false behaves exactly like the overload without the boolean.
        printLogger(Log.VERBOSE, tag, msg, printFileEnable);
    }

    /**
     * 强制打印到文件，Log.VERBOSE
     */
    public static void v(Object msg, boolean printFileEnable) {
        printLogger(Log.VERBOSE, null, msg, printFileEnable);
    }

    /**
     * 强制打印到文件，Log.VERBOSE
     */
    public static void v(String tag, Object msg, boolean printFileEnable, Throwable tr) {
        printLogger(Log.VERBOSE, tag, msg, printFileEnable, tr);
    }

    /**
     * 强制打印到文件，Log.DEBUG
     */
    public static void d(String tag, Object msg, boolean printFileEnable) {
        printLogger(Log.DEBUG, tag, msg, printFileEnable);
    }

    /**
     * 强制打印到文件，Log.DEBUG
     */
    public static void d(Object msg, boolean printFileEnable) {
        printLogger(Log.DEBUG, null, msg, printFileEnable);
    }

    /**
     * 强制打印到文件，Log.DEBUG
     */
    public static void d(String tag, Object msg, boolean printFileEnable, Throwable tr) {
        printLogger(Log.DEBUG, tag, msg, printFileEnable, tr);
    }

    /**
     * 强制打印到文件，Log.INFO
     */
    public static void i(String tag, Object msg, boolean printFileEnable) {
        printLogger(Log.INFO, tag, msg, printFileEnable);
    }

    /**
     * 强制打印到文件，Log.INFO
     */
    public static void i(Object msg, boolean printFileEnable) {
        printLogger(Log.INFO, null, msg, printFileEnable);
    }

    /**
     * 强制打印到文件，Log.INFO
     */
    public static void i(String tag, Object msg, boolean printFileEnable, Throwable tr) {
        printLogger(Log.INFO, tag, msg, printFileEnable, tr);
    }

    /**
     * 强制打印到文件，Log.WARN
     */
    public static void w(String tag, Object msg, boolean printFileEnable) {
        printLogger(Log.WARN, tag, msg, printFileEnable);
    }

    /**
     * 强制打印到文件，Log.WARN
     */
    public static void w(Object msg, boolean printFileEnable) {
        printLogger(Log.WARN, null, msg, printFileEnable);
    }

    /**
     * 强制打印到文件，Log.WARN
     */
    public static void w(String tag, Object msg, boolean printFileEnable, Throwable tr) {
        printLogger(Log.WARN, tag, msg, printFileEnable, tr);
    }

    /**
     * 强制打印到文件，Log.ERROR
     */
    public static void e(String tag, Object msg, boolean printFileEnable) {
        printLogger(Log.ERROR, tag, msg, printFileEnable);
    }

    /**
     * 强制打印到文件，Log.ERROR
     */
    public static void e(Object msg, boolean printFileEnable) {
        printLogger(Log.ERROR, null, msg, printFileEnable);
    }

    /**
     * 强制打印到文件，Log.ERROR
     */
    public static void e(String tag, Object msg, boolean printFileEnable, Throwable tr) {
        printLogger(Log.ERROR, tag, msg, printFileEnable, tr);
    }

    /**
     * 打印日志
     */
    private static void printLogger(int priorityLevel, String tag, Object msg) {
        printLogger(priorityLevel, tag, msg, null);
    }

    /**
     * 一定打印到文件
     */
    private static void printLogger(int priorityLevel, String tag, Object msg, boolean printFileEnable) {
        printLogger(priorityLevel, tag, msg, printFileEnable, null);
    }

    private static void printLogger(int priorityLevel, String tag, Object msg, Throwable tr) {
        // The throwable overloads never force the file sink.
        printLogger(priorityLevel, tag, msg, false, tr);
    }

    /**
     * 打印日志
     */
    private static void printLogger(int priorityLevel, String tag, Object msg, boolean printFileEnable, Throwable tr) {
        // An entry is dropped only when it is below LOG_LEVEL and not forced; a level of 0 or less
        // skips the filter altogether. With LOG_LEVEL at Log.ERROR (6), a Log.WARN (5) call
        // returns here unless printFileEnable is true.
        if (priorityLevel > 0 && priorityLevel < LOG_LEVEL && !printFileEnable) {
            return;
        }

        if (TextUtils.isEmpty(tag)) tag = generateTag();

        String logContent = "";

        if (msg != null) {
            // The message is limited to 1000 characters by getLogContent. If msg is null, only the
            // throwable text remains, and with no throwable either the content is empty.
            logContent = getLogContent(YMStringUtils.toString(msg), 1000) + "\r\n";
        }

        if (tr != null) {
            logContent += YMStringUtils.toString(tr) + "\r\n";
        }

        if (CONSOLE_LOG_ENABLE) {
            doPrintLogger(defaultLogger, priorityLevel, tag, logContent);
        }

        // A forced entry reaches the file even when the file switch is off. The console and
        // extension sinks still follow their own switches.
        if (FILE_LOG_ENABLE || printFileEnable) {
            doPrintLogger(fileLogger, priorityLevel, tag, logContent);
        }

        // The traffic file takes only entries whose tag equals the full class name of
        // YYIMTrafficManage. A generated tag never matches, because it adds the method name and
        // line number.
        if (NET_LOG_ENABLE && YYIMTrafficManage.class.getName().equals(tag)) {
            doPrintLogger(netLogger, priorityLevel, tag, logContent);
        }
        if(extendLogger.size() > 0){
            for(ILogger logger : extendLogger){
                // Extension loggers receive the message without shortening, without the throwable
                // text and without the trailing CRLF.
                doPrintLogger(logger, priorityLevel, tag, YMStringUtils.toString(msg));
            }
        }
    }

    /**
     * 打印日志
     */
    private static void doPrintLogger(ILogger logger, int logLevel, String tag, String logContent) {
        switch (logLevel) {
            case Log.VERBOSE:
                logger.v(tag, logContent);
                break;
            case Log.DEBUG:
                logger.d(tag, logContent);
                break;
            case Log.INFO:
                logger.i(tag, logContent);
                break;
            case Log.WARN:
                logger.w(tag, logContent);
                break;
            case Log.ERROR:
                logger.e(tag, logContent);
                break;
            // Unlisted levels, such as Log.ASSERT, are sent out as debug.
            default:
                logger.d(tag, logContent);
                break;
        }
    }

    /**
     * 日志tag
     */
    private static String generateTag() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StackTraceElement caller = stack[stack.length - 1];
        boolean inLogger = false;
        for (StackTraceElement element : stack) {
            boolean isLogger = YYIMLogger.class.getName().equals(element.getClassName());
            if (inLogger && !isLogger) {
                caller = element;
                break;
            }
            inLogger |= isLogger;
        }
        return String.format("%s.%s(L:%d)", caller.getClassName(), caller.getMethodName(), caller.getLineNumber());
    }

    /**
     * 日志是否可用
     */
    public static boolean logEnable() {
        // Returns true if any of the three built-in sinks is on; extension loggers and the level
        // are not taken into account.
        return FILE_LOG_ENABLE || CONSOLE_LOG_ENABLE || NET_LOG_ENABLE;
    }

    /**
     * 获得所有日志文件
     */
    public static List<File> getAllFile() {
        return fileLogger.getAllAvailableFile();
    }

    /**
     * 获得文件日志
     */
    public static File getFile() {
        // This can rename and delete files as a side effect when the base file is over 4 MB.
        return fileLogger.getAvailableFile();
    }

    /**
     * 获得流量日志
     */
    public static File getNetFile() {
        return netLogger.getAvailableFile();
    }

    /**
     * 日志信息获得
     */
    private static String getLogContent(String msg, int length) {
        // An empty or null text is returned unchanged. Longer texts are handed to
        // StringUtil.getSubString with a suffix that reports the full length; for a 1500-character
        // message the suffix reads [Has more, Total length=1500].
        if (TextUtils.isEmpty(msg)) return msg;

        return StringUtil.getSubString(msg, length, String.format("[Has more, Total length=%s]", msg.length()));
    }

    public static File getLogDir(){
        // Throws if the IM core has no application context yet, the same as the file logger it
        // delegates to.
        return fileLogger.getLogDir();
    }

}
