package com.galnovex.emm.data;

import org.xutils.common.Callback;

import java.io.File;

/**
 * Every step of a file download through a data accessor: waiting, started, progress, the saved
 * file or an error, cancelled, finished.
 */
public interface YYDownloadWholeCallback extends YYUDACallback {
    void onWaiting();

    void onStarted();

    void onLoading(long total, long current, boolean isDownloading);

    void onSuccess(File result);

    void onCancelled(Callback.CancelledException cex);

    void onFinished();
}
