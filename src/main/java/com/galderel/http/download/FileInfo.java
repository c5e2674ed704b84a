package com.galderel.http.download;

/**
 * A running download as the callbacks see it; implemented by FileDownloadTask.
 */
public interface FileInfo {

    DownloadConfig getInfo();

    DownLoadData getData();
}
