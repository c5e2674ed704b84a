package com.galnovex.chaoke.base.esn.vo.h5;

import java.io.Serializable;

public class OutImageBean implements Serializable {
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    private String originalUrl;

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }
    private long originalSize;

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }
    private String thumbUrl;

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
