package com.galderel.http.download.listener;

import com.galderel.http.download.AnnounceService;
import com.galderel.http.download.DownloadTask;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.FileInfo;

import java.io.File;

/**
 * Start, success and failure of one download. FileDownloadTask calls the FileDownloadTask forms;
 * they hand the task on to the forms taking the view (DownloadTask, AnnounceService, FileInfo)
 * that an implementation overrides.
 */
public interface DownloadCallback {

    default void onDownloadStart(FileDownloadTask task) {
        onDownloadStart((DownloadTask) task);
        onDownloadStart((AnnounceService) task);
        onDownloadStart((FileInfo) task);
    }

    default void onDownloadSucc(FileDownloadTask task, File file) {
        onDownloadSucc((DownloadTask) task, file);
        onDownloadSucc((AnnounceService) task, file);
        onDownloadSucc((FileInfo) task, file);
    }

    /**
     * @param status DownloadStatus: RUNNING when paused, PAUSED when cancelled, NONE or DONE on errors
     */
    default void onDownloadFailed(FileDownloadTask task, int status, String message) {
        onDownloadFailed((DownloadTask) task, status, message);
        onDownloadFailed((AnnounceService) task, status, message);
        onDownloadFailed((FileInfo) task, status, message);
    }

    default void onDownloadStart(DownloadTask task) {
    }

    default void onDownloadStart(AnnounceService task) {
    }

    default void onDownloadStart(FileInfo task) {
    }

    default void onDownloadSucc(DownloadTask task, File file) {
    }

    default void onDownloadSucc(AnnounceService task, File file) {
    }

    default void onDownloadSucc(FileInfo task, File file) {
    }

    default void onDownloadFailed(DownloadTask task, int status, String message) {
    }

    default void onDownloadFailed(AnnounceService task, int status, String message) {
    }

    default void onDownloadFailed(FileInfo task, int status, String message) {
    }
}
