package com.galnovex.emm.data;

/**
 * Steps of a download through YYUniversalHttpDataAccessor.download: before, progress, and the
 * saved file's path ("" when none was saved).
 */
public interface YYDownloadCallback extends YYUDACallback {
    void onBeforeDownload();

    void updateDownloading(boolean isDownloading, long current, long total);

    void onDownloaded(String filePath);
}
