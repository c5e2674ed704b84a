package com.galnovex.chaoke.base.esn.util;

import android.text.TextUtils;

import com.galderel.http.download.DownLoadData;

import java.io.File;

/**
 * 下载目录：galnovex/download，按文件 id 或用户分子目录
 */
public class DownloadUtil {

    private static final String DOWNLOAD_DIR = "download";

    public static File getDownloadPath() {
        File dir = StorageUtil.getStoragePath(DOWNLOAD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 某个文件的下载目录：download/fid
     */
    public static String getDownLoadPath(String fid) {
        File dir = TextUtils.isEmpty(fid) ? getDownloadPath() : new File(getDownloadPath(), fid);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDownLoadPath(DownLoadData data) {
        return getDownLoadPath(data == null ? null : data.getFid());
    }

    /**
     * 用户自己的下载目录：download/user_muserId
     */
    public static String getDownLoadUserPath(String muserId) {
        File dir = new File(getDownloadPath(), "user_" + muserId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
