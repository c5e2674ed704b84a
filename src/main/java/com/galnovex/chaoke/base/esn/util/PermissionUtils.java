package com.galnovex.chaoke.base.esn.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * 运行时权限检查
 */
public class PermissionUtils {

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(ContextUtils.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开本应用的权限设置页
     */
    public static void jumpPermissionPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static class Storage {
        public static boolean checkPermission() {
            return checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public static class Camera {
        public static boolean checkPermission() {
            return PermissionUtils.checkPermission(Manifest.permission.CAMERA);
        }
    }

    public static class Microphone {
        public static boolean checkPermission() {
            return PermissionUtils.checkPermission(Manifest.permission.RECORD_AUDIO);
        }
    }

    public static class Location {
        public static boolean checkPermission() {
            return checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    public static class Contacts {
        public static boolean checkPermission() {
            return PermissionUtils.checkPermission(Manifest.permission.READ_CONTACTS);
        }
    }
}
