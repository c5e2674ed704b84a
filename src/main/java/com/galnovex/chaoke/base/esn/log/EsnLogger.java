package com.galnovex.chaoke.base.esn.log;

import android.text.TextUtils;
import android.util.Log;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 业务日志：输出到 logcat；日志开关打开时，save 为 true 的日志同时写入日志文件（esnlog.log，最多 3 个，每个 4M）
 */
public class EsnLogger {

    private static final String DEFAULT_TAG = "EsnLogger";
    private static final String LOG_NAME = "esnlog";
    private static final String LOG_SUFFIX = ".log";
    private static final int LOG_SIZE = 1024 * 1024 * 4;
    private static final int LOG_NUMBERS = 3;
    private static final int MAX_CONTENT_LENGTH = 1000;

    private static volatile boolean fileLogEnable = false;
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    /**
     * 读取日志开关（默认 DEBUG 环境打开）
     */
    public static void init() {
        fileLogEnable = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(),
                ESNConstants.PrefsConfig.PREFS_KEY_OPEN_LOG, ESNUrlConstants.DEBUG);
    }

    public static void d(String tag, Object msg) {
        print(Log.DEBUG, tag, msg, false, null);
    }

    public static void d(String tag, Object msg, boolean save) {
        print(Log.DEBUG, tag, msg, save, null);
    }

    public static void d(String tag, Object msg, Throwable tr) {
        print(Log.DEBUG, tag, msg, false, tr);
    }

    public static void i(String tag, Object msg) {
        print(Log.INFO, tag, msg, false, null);
    }

    public static void i(String tag, Object msg, boolean save) {
        print(Log.INFO, tag, msg, save, null);
    }

    public static void i(String tag, Object msg, Throwable tr) {
        print(Log.INFO, tag, msg, false, tr);
    }

    public static void w(String tag, Object msg) {
        print(Log.WARN, tag, msg, false, null);
    }

    public static void w(String tag, Object msg, boolean save) {
        print(Log.WARN, tag, msg, save, null);
    }

    public static void w(String tag, Object msg, Throwable tr) {
        print(Log.WARN, tag, msg, false, tr);
    }

    public static void e(String msg) {
        print(Log.ERROR, null, msg, false, null);
    }

    public static void e(Throwable tr) {
        print(Log.ERROR, null, null, true, tr);
    }

    public static void e(String tag, Object msg) {
        print(Log.ERROR, tag, msg, false, null);
    }

    public static void e(String tag, Object msg, boolean save) {
        print(Log.ERROR, tag, msg, save, null);
    }

    public static void e(String tag, Object msg, Throwable tr) {
        print(Log.ERROR, tag, msg, true, tr);
    }

    public static void e(String tag, Object msg, boolean save, Throwable tr) {
        print(Log.ERROR, tag, msg, save, tr);
    }

    /**
     * 过长的日志内容截断为前 1000 个字符
     */
    public static String getLogContent(String content) {
        if (content == null || content.length() <= MAX_CONTENT_LENGTH) {
            return content;
        }
        return content.substring(0, MAX_CONTENT_LENGTH) + String.format("[Has more, Total length=%s]", content.length());
    }

    public static File getLogDir() {
        File dir = new File(ESNBaseApplication.getContext().getFilesDir(), LOG_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 现有的全部日志文件，新的在前
     */
    public static List<File> getAllFile() {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < LOG_NUMBERS; i++) {
            File file = new File(getLogDir(), getLogName(i));
            if (file.exists()) {
                files.add(file);
            }
        }
        return files;
    }

    private static String getLogName(int index) {
        return index <= 0 ? LOG_NAME + LOG_SUFFIX : LOG_NAME + index + LOG_SUFFIX;
    }

    private static void print(int priority, String tag, Object msg, boolean save, Throwable tr) {
        if (TextUtils.isEmpty(tag)) {
            tag = DEFAULT_TAG;
        }
        String content = msg == null ? "" : getLogContent(String.valueOf(msg));
        if (tr != null) {
            StringWriter sw = new StringWriter();
            tr.printStackTrace(new PrintWriter(sw));
            content = content + "\n" + sw;
        }
        Log.println(priority, tag, content);
        if (save && fileLogEnable) {
            writeFile(priority, tag, content);
        }
    }

    private static void writeFile(final int priority, final String tag, final String content) {
        final String time = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss SSS]", Locale.getDefault()).format(new Date());
        writer.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(getLogDir(), getLogName(0));
                if (file.length() > LOG_SIZE) {
                    rotate();
                }
                FileWriter fw = null;
                try {
                    fw = new FileWriter(file, true);
                    fw.write(time + priorityName(priority) + "[" + tag + "]" + content + "\r\n");
                } catch (IOException e) {
                    Log.w(DEFAULT_TAG, e.getLocalizedMessage());
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        });
    }

    private static void rotate() {
        for (int i = LOG_NUMBERS - 1; i >= 0; i--) {
            File old = new File(getLogDir(), getLogName(i));
            if (!old.exists()) {
                continue;
            }
            if (i == LOG_NUMBERS - 1) {
                old.delete();
            } else {
                old.renameTo(new File(getLogDir(), getLogName(i + 1)));
            }
        }
    }

    private static String priorityName(int priority) {
        switch (priority) {
            case Log.DEBUG:
                return "[D]";
            case Log.INFO:
                return "[I]";
            case Log.WARN:
                return "[W]";
            default:
                return "[E]";
        }
    }
}
