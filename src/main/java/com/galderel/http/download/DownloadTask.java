package com.galderel.http.download;

import com.galderel.http.download.listener.DownloadCallback;

/**
 * A running download as the callbacks see it; implemented by FileDownloadTask.
 */
public interface DownloadTask {

    DownloadConfig getInfo();

    DownLoadData getData();

    boolean isFinished();

    void setListener(DownloadCallback listener);
}
