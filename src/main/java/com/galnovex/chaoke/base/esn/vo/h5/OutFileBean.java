package com.galnovex.chaoke.base.esn.vo.h5;

import java.io.Serializable;

public class OutFileBean implements Serializable {
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    private int fileId;

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }
    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    private long fileSize;

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    private String thumb;

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
