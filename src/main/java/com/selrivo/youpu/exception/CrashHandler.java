/*
 * Installs itself as the process-wide handler for uncaught exceptions and decides for each crash
 * whether to ignore it, restart the app or hand it on. Every crash is logged and its time saved in
 * shared preferences, and the gap to the previously saved time picks the path. A gap over 30
 * seconds with the app in the foreground schedules a relaunch of WelcomeActivity and kills the
 * process; anything else runs TinkerManager's protectFromFastCrash and passes the crash to the
 * handler that was installed before init.
 */
package com.selrivo.youpu.exception;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.bugly.crashreport.CrashReport;
import com.selrivo.youpu.R;
import com.selrivo.youpu.WelcomeActivity;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.tinker.TinkerManager;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.concurrent.TimeoutException;

/**
 * <p> 异常捕捉类</p>
 * <p/>
 * <p> 当程序中有未经捕获的异常是时，系统会回调该类中的
 * uncaughtException(Thread thread, Throwable ex)方法。</p>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // 只创建一个CrashHandler
    private static final CrashHandler INSTANCE = new CrashHandler();

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before crashes are to be caught; the previous default handler is read before it is
     * replaced so it can still be called later, and Bugly crash reporting is started here too.
     */
    public void init(Context ctx) {
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        CrashReport.initCrashReport(ctx, "YOUR_BUGLY_APP_ID", false);
    }

    /** 当UncaughtException发生时会转入该函数来处理 */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        EsnLogger.e("CrashHandler", String.format("uncaughtException, thread=%s", thread), true, ex);
        // 记录崩溃的时间
        long currentTime = System.currentTimeMillis();
        // 记录上次崩溃的时间
        long lastCrashTime = SharedPreferencesUtil.getLong(YouPuApplication.getContext(), "last_crash_time", 0L);
        MLog.w("CrashHandler", String.format("uncaughtException, lastCrashTime=%s, crashTime=%s, delay=%s", lastCrashTime, currentTime, (currentTime - lastCrashTime)));
        // Saved before any branch returns, so ignored crashes also restart the 30-second window.
        SharedPreferencesUtil.saveLong(YouPuApplication.getContext(), "last_crash_time", currentTime);
        // 如果是GC线程的TimeoutException，忽略它，不出弹出Toast等提示
        if (null != thread && thread.getName().equals("FinalizerWatchdogDaemon") && ex instanceof TimeoutException) {
            EsnLogger.e("CrashHandler", ex);
            return;
        }
        // 处理闪退前的异常
        if (ex != null && StringUtil.contains(ex.toString(), "android.os.DeadSystemException")) {
            EsnLogger.e("CrashHandler", ex, true);
            return;
        }
        // 快速退出两次才弹出闪退提示框
        if ((currentTime - lastCrashTime) > 30 * 1000 && Util.isAppOnForeground(YouPuApplication.getContext())) {
            // 延时重启应用并结束当前进程
            Intent intent = new Intent(YouPuApplication.getContext().getApplicationContext(), WelcomeActivity.class);
            PendingIntent restartIntent = PendingIntent.getActivity(YouPuApplication.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) YouPuApplication.getContext().getSystemService(Context.ALARM_SERVICE);
            // The alarm is set before the process is killed so the relaunch can fire about 500 ms
            // later, after the process is gone.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent); // 通过AlarmManager延时将WelcomeActivity抛入任务栈
            MLog.e("CrashHandler", "begin killProcess");
            SystemUtil.killProcess();
        } else {
            TinkerManager.getInstance().protectFromFastCrash();
            if (defaultHandler != null) {
                try {
                    defaultHandler.uncaughtException(thread, ex);
                } catch (Throwable e) {
                    MLog.e("CrashHandler", String.format("uncaughtException, mDefaultHandler.uncaughtException error, thread=%s, ex=%s", thread, ex), e);
                }
            } else {
                // Without a previous handler only a toast is shown; this branch does not kill the
                // process.
                ToastUtil.showShortToast(YouPuApplication.getContext().getApplicationContext(), R.string.app_crash);
            }
        }
    }
}
