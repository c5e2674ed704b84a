package com.galnovex.chaoke.base.esn.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行
 */
public class TaskUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * Activity 已结束时不执行
     */
    public static void runOnUiThread(final Activity activity, final Runnable runnable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(runnable);
    }
}
