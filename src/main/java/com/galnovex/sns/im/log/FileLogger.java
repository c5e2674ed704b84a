/*
 * Writes log entries to a rotating set of encrypted text files, doing the file work off the
 * caller's thread. Each v, d, i, w or e call queues a task on the logger's own executor. That task
 * formats a timestamped line, encrypts it with DESUtil, picks the current file through
 * getAvailableFile and appends to it. When the base file grows past 4 MB, the files are shifted up
 * one index and the oldest is deleted, so at most three files are kept under the directory from
 * YMStorageUtil.
 */
package com.galnovex.sns.im.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.exception.YYIMIllegalAppStateException;
import com.galnovex.sns.im.util.DESUtil;
import com.galnovex.sns.im.util.ThreadPoolManager;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class FileLogger implements ILogger {

    private static final String TAG = "FileLogger";

    /**
     * The threshold is 4 * 1024 * 1024 = 4194304 bytes. It is checked before each write, so a file
     * can end up over the limit by the last entry written while it was still under.
     */
    private static final int LOG_SIZE = 1024 * 1024 * 4; // 日志文件最大4M
    /**
     * Three files means the base name plus indices 1 and 2.
     */
    private static final int LOG_NUMBERS = 3; // 日志总数量
    private static final String DEFAULT_FILENAME = "yyimlog.log";

    private String logName = "";
    private File directory; // 日志文件所在目录
    private ExecutorService threadExecutor;

    public FileLogger() {
        threadExecutor = ThreadPoolManager.newThreadPool(FileLogger.class.getSimpleName(), 1, 1);
    }

    public FileLogger(String logName) {
        this();
        setLogName(logName);
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    protected String getLogName(int index) {
        // Index 0 or below gives the base name. Other indices insert the number before the last
        // dot: yyimlog.log with index 2 becomes yyimlog2.log, and a name without a dot gets the
        // number at the end.
        if (index <= 0) {
            return TextUtils.isEmpty(logName) ? DEFAULT_FILENAME : logName;
        }

        String logName = TextUtils.isEmpty(this.logName) ? DEFAULT_FILENAME : this.logName;
        int idx = logName.lastIndexOf(".");
        if (idx < 0) {
            idx = logName.length();
        }
        logName = logName.substring(0, idx) + index + logName.substring(idx);
        return logName;
    }

    public File getLogDir() {
        // The directory is resolved once and cached. Until the IM core has an application context,
        // this throws YYIMIllegalAppStateException; the context is only checked for null.
        if (directory == null) {
            // 日志文件目录
            Context appContext = YYIMChat.getInstance().getAppContext();
            if (appContext == null) {
                throw new YYIMIllegalAppStateException(
                        "no app context found!");
            }
            directory = YMStorageUtil.getLogPath();

        }

        // Checked on every call, so a directory removed at runtime is recreated along with an
        // empty .nomedia file. A failed mkdirs is not reported here, but the write task re-checks
        // exists and drops the entry.
        if (!directory.exists()) {
            synchronized (this) {
                directory.mkdirs();
                File noMediaFile = null;
                try {
                    noMediaFile = new File(directory, ".nomedia");
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    Log.w(TAG, e.getLocalizedMessage());
                }
            }
        }
        return directory;
    }

    private void log(final int priorityLevel, final String tag, final String msg) {
        threadExecutor.execute(getLogRunnable(priorityLevel, tag, msg));
    }

    private String getLogContent(int priorityLevel, String tag, String msg) {
        StringBuffer contentBuf = new StringBuffer();
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads. The line reads as the bracketed timestamp with milliseconds, then the level
        // label, then the bracketed tag, then msg, with no spaces between them.
        contentBuf.append(new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss SSS]", Locale.getDefault()).format(new Date()))
                .append(getPriorityName(priorityLevel)).append("[").append(tag).append("]").append(msg);
        // 对日志进行加密
        String logMsg = DESUtil.enCode("YOUR_DES_KEY", contentBuf.toString());
        String logContent = new StringBuilder(logMsg).append("\r\n")
                .toString();
        return logContent;
    }

    private Runnable getLogRunnable(final int priorityLevel, final String tag, final String msg) {
        return new Runnable() {
            @Override
            public void run() {
                if (!getLogDir().exists()) {
                    return;
                }
                final String logContent = getLogContent(priorityLevel, tag, msg);
                final File logFile = getAvailableFile();
                if (logFile == null) {
                    return;
                }
                if (!logFile.exists()) {
                    // If the file cannot be created, only this entry is dropped and the executor
                    // keeps running.
                    try {
                        // 创建日志
                        logFile.createNewFile();
                    } catch (IOException e) {
                        Log.w(TAG, e.getLocalizedMessage());
                        return;
                    }
                }

                // 写入日志
                FileWriter fw = null;
                try {
                    // The file is opened in append mode and closed after every entry, so nothing
                    // stays buffered between entries.
                    fw = new FileWriter(logFile, true);
                    fw.write(logContent);
                } catch (IOException e) {
                    Log.w(TAG, e.getLocalizedMessage());
                } catch (Exception e){
                    Log.w(TAG, e.getLocalizedMessage());
                } finally {
                    //最后要关闭打开的writer
                    if (fw != null) {
                        try {
                            // 关闭文件写入流
                            fw.close();
                        } catch (IOException e) {
                            //ignore
                        }
                    }
                }
            }
        };
    }

    public File getAvailableFile() {
        File file = new File(getLogDir(), getLogName(0));

        // Rotation walks from the highest index down so that no file is overwritten. With three
        // files, index 2 is deleted, 1 is renamed to 2, and then 0 is renamed to 1, which frees
        // the base name.
        if (file.length() > LOG_SIZE) {
            for (int i = LOG_NUMBERS - 1; i >= 0; i--) {
                generateLog(i);
            }
            // After rotation the base file no longer exists; the write task creates it before
            // appending.
            file = new File(getLogDir(), getLogName(0));
        }

        return file;
    }

    private void generateLog(int index) {
        File oldFile = new File(getLogDir(), getLogName(index));
        if (!oldFile.exists()) return;

        // The last index is deleted rather than shifted past the kept count.
        if (index == LOG_NUMBERS - 1) {
            // 超过日志总数删除
            oldFile.delete();
        } else {
            File newFile = new File(getLogDir(), getLogName(index + 1));
            if (oldFile.exists()) oldFile.renameTo(newFile);
        }
    }

    /**
     * Returns the existing files in index order, base file first, and skips missing ones, so the
     * list can be empty.
     */
    public List<File> getAllAvailableFile() {
        List<File> files = new ArrayList<File>();
        File file;

        for (int i = 0; i < LOG_NUMBERS; i++) {
            file = new File(getLogDir(), getLogName(i));
            if (file.exists()) files.add(file);
        }

        return files;
    }

    @Override
    public void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private String getPriorityName(int t) {
        String s;
        switch (t) {
            case Log.VERBOSE:
                s = "[V]";
                break;
            case Log.DEBUG:
                s = "[D]";
                break;
            case Log.INFO:
                s = "[I]";
                break;
            case Log.WARN:
                s = "[W]";
                break;
            case Log.ERROR:
                s = "[E]";
                break;
            // Any unlisted level, such as Log.ASSERT, is labelled as debug.
            default:
                s = "[D]";
                break;
        }
        return s;
    }
}
