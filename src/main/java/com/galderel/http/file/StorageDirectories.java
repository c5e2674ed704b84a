package com.galderel.http.file;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Resolves app-private directories under a "northwind" root on external or internal storage.
 */
public class StorageDirectories {

    private Context context;

    public StorageDirectories(Context context) {
        this.context = context;
    }

    /**
     * Check is external storage supported. This flag is Android 2.3 or higher
     *
     * @return storage support external return true, otherwise, return false
     */
    public static boolean isExternalSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Check is external storage removable. This flag is Android 2.3 or higher
     *
     * @return storage is removable return true, otherwise, return false
     */
    @TargetApi(9)
    private static boolean isExternalRemovable() {
        if (isExternalSupported()) {
            return Environment.isExternalStorageRemovable();
        } else {
            return true;
        }
    }

    /**
     * External storage is used when it is mounted or non-removable and getExternalFilesDir is
     * non-null. Otherwise the internal files dir is used.
     */
    public File getSubDir(String subDir) {
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalRemovable();
        File externalFilesDir = context.getExternalFilesDir(null);
        final String filesDir;
        if (externalStorageAvailable && externalFilesDir != null) {
            filesDir = externalFilesDir.getPath() + File.separator + "northwind";
        } else {
            filesDir = context.getFilesDir().getPath() + File.separator + "northwind";
        }

        // A null or empty subDir returns the northwind root itself.
        if (TextUtils.isEmpty(subDir)) {
            return new File(filesDir);
        } else {
            return new File(filesDir + File.separator + subDir);
        }
    }

}
