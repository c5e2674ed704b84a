package com.galnovex.chaoke.base.esn.vo.h5;

import java.io.Serializable;

public class OutVideoBean implements Serializable {
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    private int height;

    public void setHeight(int height) {
        this.height = height;
    }
    private int width;

    public void setWidth(int width) {
        this.width = width;
    }
    private long duration;

    public void setDuration(long duration) {
        this.duration = duration;
    }
    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    private long size;

    public void setSize(long size) {
        this.size = size;
    }
}
