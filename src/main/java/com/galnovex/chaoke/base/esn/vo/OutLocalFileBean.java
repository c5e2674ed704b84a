package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class OutLocalFileBean implements Serializable {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    private String thumbPath;

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
    private long fileSize;

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
