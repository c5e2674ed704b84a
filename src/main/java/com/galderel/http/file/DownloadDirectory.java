/*
 * Resolves the "download" subfolder of the app storage root chosen by StorageDirectories; the
 * folder itself is not created here.
 */
package com.galderel.http.file;

import android.content.Context;

import java.io.File;

/**
 * 下载目录
 */
public class DownloadDirectory {
    private Context context;

    public DownloadDirectory(Context context) {
        this.context = context;
    }

    public File getDownloadDir() {
        StorageDirectories storageDirectories = new StorageDirectories(context);
        return storageDirectories.getSubDir("download");
    }
}
