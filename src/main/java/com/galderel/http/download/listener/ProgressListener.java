package com.galderel.http.download.listener;

import com.galderel.http.download.AnnounceService;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadTask;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.FileInfo;

/**
 * Progress of one download, at most about every 500 ms. FileDownloadTask calls the
 * FileDownloadTask form; it hands the task on to the form that an implementation overrides.
 */
public interface ProgressListener {

    default void onProgressUpdate(DownLoadData data, FileDownloadTask task, long downloadedBytes, long totalBytes) {
        onProgressUpdate(data, (DownloadTask) task, downloadedBytes, totalBytes);
        onProgressUpdate(data, (AnnounceService) task, downloadedBytes, totalBytes);
        onProgressUpdate(data, (FileInfo) task, downloadedBytes, totalBytes);
    }

    default void onProgressUpdate(DownLoadData data, DownloadTask task, long downloadedBytes, long totalBytes) {
    }

    default void onProgressUpdate(DownLoadData data, AnnounceService task, long downloadedBytes, long totalBytes) {
    }

    default void onProgressUpdate(DownLoadData data, FileInfo task, long downloadedBytes, long totalBytes) {
    }
}
