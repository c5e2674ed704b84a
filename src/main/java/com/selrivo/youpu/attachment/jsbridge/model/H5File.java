package com.selrivo.youpu.attachment.jsbridge.model;

import java.io.Serializable;

/**
 * 上传后交给网页的文件信息
 */
public class H5File implements Serializable {

    private String fid;
    private String fileName;
    private String fileUrl;
    private long fileSize;
    /** 音视频时长 */
    private long timeLength;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }
}
