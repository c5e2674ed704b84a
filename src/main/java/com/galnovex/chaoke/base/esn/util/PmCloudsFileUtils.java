package com.galnovex.chaoke.base.esn.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Uri 与本地路径
 */
public class PmCloudsFileUtils {

    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (index > -1) {
                            return cursor.getString(index);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    public static boolean copyFile(String srcPath, String destPath) {
        try {
            return srcPath != null && destPath != null && FileUtil.copyFile(new File(srcPath), new File(destPath));
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * 删除 uri 指向的文件（本地文件直接删，content 走 ContentResolver）
     */
    public static void deleteUri(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try {
                context.getContentResolver().delete(uri, null, null);
            } catch (Exception e) {
                MLog.e("PmCloudsFileUtils", "deleteUri error: " + e.getMessage());
            }
        } else if (uri.getPath() != null) {
            new File(uri.getPath()).delete();
        }
    }
}
