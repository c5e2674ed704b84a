package com.galderel.http.download;

import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.HttpCallback2;

/**
 * A running download as the callbacks see it; implemented by FileDownloadTask.
 */
public interface AnnounceService {

    DownloadConfig getInfo();

    DownLoadData getData();

    void setListener(DownloadCallback listener);

    /**
     * Attaches a new progress listener to the running download.
     */
    default void isItemCollected(HttpCallback2 progressListener) {
        ((FileDownloadTask) this).setProgressListener(progressListener);
    }

    /**
     * Same for any progress listener (download or emoticon progress).
     */
    default void isItemCollected(com.galderel.http.download.listener.ProgressListener progressListener) {
        ((FileDownloadTask) this).setProgressListener(progressListener);
    }
}
