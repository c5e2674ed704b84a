package com.galnovex.chaoke.base.esn.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.List;

/**
 * 系统、应用信息
 */
public class SystemUtil {

    /** 定位权限引导页是否正在显示 */
    public static boolean isGpsPermissionActvitiyRun = false;

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void killProcess() {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * 是否为带扫描头的 PDA 设备
     */
    public static boolean isPDA() {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase();
        return brand.contains("urovo") || brand.contains("honeywell") || brand.contains("zebra")
                || brand.contains("newland") || brand.contains("seuic") || model.contains("pda");
    }

    /**
     * 网络状态：1 WiFi，0 移动网络，-1 无网络
     */
    public static int getNetStat(Context context) {
        int type = NetWorkUtils.getConnectedType(context);
        if (type == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return type == -1 ? -1 : 0;
    }

    /**
     * 栈顶 Activity 的类名
     */
    public static String getTopActivity(Activity activity) {
        Activity top = ActivityLifecycleUtils.getTopActivity();
        if (top != null) {
            return top.getClass().getName();
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getClassName();
        }
        return null;
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getCurProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
