package com.galnovex.chaoke.base.esn.util;

import android.content.Context;

/**
 * 页面统计：记录页面进入/离开与登录事件（输出到日志）
 */
public class StatUtil {

    private static final String TAG = "StatUtil";

    public static void onStart(Context context) {
        MLog.d(TAG, "onStart " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        MLog.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        MLog.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onStop(Context context) {
        MLog.d(TAG, "onStop " + context.getClass().getSimpleName());
    }

    public static void onLogin(Context context) {
        MLog.d(TAG, "onLogin " + context.getClass().getSimpleName());
    }
}
