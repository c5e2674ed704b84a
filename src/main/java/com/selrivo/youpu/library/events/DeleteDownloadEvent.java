package com.selrivo.youpu.library.events;

import com.galderel.http.download.DownLoadData;

/**
 * 删除一条下载记录（按文件名匹配），下载列表收到后删库、删文件并取消未完成的下载
 */
public class DeleteDownloadEvent {

    private DownLoadData downLoadData;

    public DeleteDownloadEvent(DownLoadData downLoadData) {
        this.downLoadData = downLoadData;
    }

    public DownLoadData getDownLoadData() {
        return downLoadData;
    }

    public void setDownLoadData(DownLoadData downLoadData) {
        this.downLoadData = downLoadData;
    }
}
