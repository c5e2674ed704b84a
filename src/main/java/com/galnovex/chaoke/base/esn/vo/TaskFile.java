package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class TaskFile implements Serializable {
    private String fileExtension;

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }
    private String fid;

    public void setFid(String fid) {
        this.fid = fid;
    }
    private String fileKey;

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    private String fileSize;

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
