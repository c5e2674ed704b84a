package com.selrivo.youpu.library.events;

import com.galderel.http.download.DownLoadData;

/**
 * 下载进度（0-100）及对应的传输记录
 */
public class PublishDownProgressEvent {

    private int progress;
    private DownLoadData downLoadData;

    public PublishDownProgressEvent(int progress, DownLoadData downLoadData) {
        this.progress = progress;
        this.downLoadData = downLoadData;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public DownLoadData getDownLoadData() {
        return downLoadData;
    }

    public void setDownLoadData(DownLoadData downLoadData) {
        this.downLoadData = downLoadData;
    }
}
