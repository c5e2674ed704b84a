package com.draveto.summer.util;

import org.apache.cordova.CordovaPlugin;

/**
 * 插件的运行时权限：检查与申请交给 Cordova，申请结果回到插件的 onRequestPermissionResult
 */
public class PermissionHelper {

    public static boolean hasPermission(CordovaPlugin plugin, String permission) {
        return org.apache.cordova.PermissionHelper.hasPermission(plugin, permission);
    }

    public static void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        org.apache.cordova.PermissionHelper.requestPermissions(plugin, requestCode, permissions);
    }
}
