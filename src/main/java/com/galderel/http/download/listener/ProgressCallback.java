package com.galderel.http.download.listener;

/**
 * Progress and outcome of one download in one listener.
 */
public interface ProgressCallback extends ProgressListener, DownloadCallback {
}
