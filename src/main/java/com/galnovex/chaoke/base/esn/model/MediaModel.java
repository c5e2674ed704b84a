package com.galnovex.chaoke.base.esn.model;

import java.io.Serializable;

/**
 * 本机的一个媒体/文件: 路径, 是否选中 (status), 标题, 文件名, 修改时间, 大小, mimeType。
 */
public class MediaModel implements Serializable {

    private String url;
    private boolean status;
    private boolean uploaded;
    private String title;
    private String name;
    private long time;
    private long size;
    private String mimeType;

    public MediaModel(String url, boolean status, boolean uploaded, String title, String name, long time, long size,
                      String mimeType) {
        this.url = url;
        this.status = status;
        this.uploaded = uploaded;
        this.title = title;
        this.name = name;
        this.time = time;
        this.size = size;
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }
}
