package com.selrivo.youpu.library.model;

import java.io.Serializable;

/**
 * 手机上一个可供上传或选择的媒体/文件：路径、选中状态、标题、文件名、时间、大小和类型
 */
public class MediaModel implements Serializable {

    private String url;
    /** 是否选中 */
    private boolean status;
    /** 是否已上传 */
    private boolean uploaded;
    private String title;
    private String name;
    /** 修改时间 */
    private long time;
    private long size;
    /** MIME 类型，目录为 "folder"，文档为扩展名 */
    private String mimeType;
    /** 列表中已为该项启动加载缩略图的任务 */
    private transient boolean isCallStarted;

    public MediaModel() {
    }

    public MediaModel(String url, boolean status, boolean uploaded, String title, String name, long time, long size, String mimeType) {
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

    public void setUrl(String url) {
        this.url = url;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isFolder() {
        return "folder".equals(mimeType);
    }

    public boolean isCallStarted() {
        return isCallStarted;
    }

    public void setIsCallStarted(boolean isCallStarted) {
        this.isCallStarted = isCallStarted;
    }
}
