/*
 * Resolves the app's file locations and creates some of them. External app storage is chosen when
 * it is mounted or non-removable and write permission is granted; otherwise a galnovex folder
 * under internal files is used. The path constants are computed once when the class loads, so
 * ESNBaseApplication's context must already be set by then, and later permission changes do not
 * move them. Of the methods, only getImageStoragePath creates its directory; the others just build
 * File objects.
 */
package com.galnovex.chaoke.base.esn.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

import java.io.File;

public class StorageUtil {
    public static final String GALNOVEX_DIR = "galnovex";


    /**
     * Each constant is base + "galnovex" + name, e.g. "crash" on external storage gives
     * getExternalFilesDir(null)/galnovex/crash, and internally filesDir/galnovex/crash.
     */
    public static final String LOG_DIR = getStoragePath("log").getAbsolutePath();
    public static final String LOGIN_LOG_PREFIX = LOG_DIR + File.separator + "login";
    public static final String CRASH_PATH = getStoragePath("crash").getAbsolutePath();// 崩溃日志存放路径
    public static final String COLLECTION_DATA_PATH = getStoragePath("datacollection").getAbsolutePath();//数据收集
    public static final String GLIDE_DATA_PATH = getStoragePath("glide").getAbsolutePath();//glide缓存路径
    public static final String AVATAR_DATA_PATH = getStoragePath("avatar").getAbsolutePath();//头像缓存路径
    public static final String WATER_MARK_PATH = getStoragePath("watermark").getAbsolutePath();


    /**
     * Built from the shared external storage root regardless of mount state or permission, unlike
     * the paths above.
     */
    public static final String OLD_IM_PICTURE_URL = new File(Environment.
            getExternalStorageDirectory().getPath()).getPath() + File.separator + "galnovexIM" +
            File.separator + "\u53cb\u7a7a\u95f4";
    /**
     * Calling getImageStoragePath during class loading also creates that directory as a side
     * effect.
     */
    public static final String PICTURE_URL = StorageUtil.getImageStoragePath(null);

    //签到的路径
    public static final String DIWORK_SIGN_DIR = Environment.getExternalStorageDirectory() + File.separator + "galnovex" + File.separator + "sign";

    /**
     * Before Gingerbread the storage counts as removable, so only the mounted check can select
     * external storage.
     */
    @TargetApi(9)
    private static boolean isExternalStorageRemovable() {
        if (Util.hasGingerbread())
            return Environment.isExternalStorageRemovable();
        return true;
    }


    /**
     * 获取应用专属的存储路径，不可用时退回到内部存储
     */
    public static File getReservedStoragePath(String subDir) {
        boolean exl;
        File file = ESNBaseApplication.getContext().getExternalFilesDir(subDir);
        // External storage is used if it is mounted or not removable. It also needs a non-null dir
        // and write permission. For "log" the external result is getExternalFilesDir("log") with
        // no galnovex segment, while the fallback is <filesDir>/galnovex/log.
        exl = "mounted".equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable();
        exl = exl && file != null && hasExternalStoragePermission();
        String fileName;
        if (exl) {
            return file;
        } else {
            fileName = ESNBaseApplication.getContext().getFilesDir().getPath() + File.separator + GALNOVEX_DIR;
            return TextUtils.isEmpty(subDir) ? new File(fileName) : new File(fileName + File.separator + subDir);
        }
    }

    /**
     * 获取本地存储路径
     */
    public static File getStoragePath(String subDir) {
        // Unlike getReservedStoragePath, this always inserts GALNOVEX_DIR after the base; a null
        // or empty subDir returns the galnovex folder itself.
        boolean exl;
        String fileName;
        File file = ESNBaseApplication.getContext().getExternalFilesDir(null);
        exl = "mounted".equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable();
        exl = exl && file != null && hasExternalStoragePermission();
        if (exl) {
            fileName = file.getPath() + File.separator + GALNOVEX_DIR;
        } else {
            fileName = ESNBaseApplication.getContext().getFilesDir().getPath() + File.separator + GALNOVEX_DIR;
        }
        return TextUtils.isEmpty(subDir) ? new File(fileName) : new File(fileName + File.separator + subDir);
    }

    /**
     * Checks only the mount state, not the write permission that the path methods also require.
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Uses the public external storage root rather than the app-specific dir. A null or empty name
     * picks "YouZone" externally but "image" internally, so the same call can land in differently
     * named folders.
     */
    public static String getImageStoragePath(String customeFileName) {
        boolean exl = ("mounted".equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable())
                && hasExternalStoragePermission();
        String dir;
        if (exl) {
            dir = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append(File.separator).append(GALNOVEX_DIR).
                    append(File.separator).
                    append(TextUtils.isEmpty(customeFileName) ? "YouZone" : customeFileName).
                    toString();
        } else {
            dir = new StringBuilder().append(ESNBaseApplication.getContext().getFilesDir().getPath()).append(File.separator).append(GALNOVEX_DIR).append(File.separator)
                    .append(TextUtils.isEmpty(customeFileName) ? "image" : customeFileName).
                    toString();
        }
        File file = new File(dir);
        // The mkdirs result is not checked, so the path is returned even if creation failed.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * Resolved under the galnovex base like the other folders, and not created here.
     */
    public static String getTempDir() {
        return getStoragePath("temp").getAbsolutePath();
    }

    /**
     * 判断是否具备sdcard读写权限
     * @return true已授权，false：未授权
     */
    public static boolean hasExternalStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked, against the application context.
        int permStat = ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permStat == PackageManager.PERMISSION_GRANTED;
    }

}
