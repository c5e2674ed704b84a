package com.galnovex.uap.um.download;

/**
 * Steps of a Downloader run: start, progress (state, bytes, speed, elapsed) and the saved file.
 */
public interface DownloadProgressListener {
    void onBeforeDownload(String url);

    void updateDownloading(int state, long current, long total, double speed, double timespan);

    void onDownloaded(String filePath);
}
