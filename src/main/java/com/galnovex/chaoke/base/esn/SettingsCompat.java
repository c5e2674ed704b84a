package com.galnovex.chaoke.base.esn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开系统设置页
 */
public class SettingsCompat {

    /**
     * 本应用的权限（应用详情）设置页
     */
    public static void gotoPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        start(context, intent);
    }

    /**
     * 悬浮窗权限设置页
     */
    public static void manageDrawOverlays(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            gotoPermissionSetting(context);
        }
    }

    /**
     * 系统设置首页
     */
    public static void startSettings(Context context) {
        start(context, new Intent(Settings.ACTION_SETTINGS));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
