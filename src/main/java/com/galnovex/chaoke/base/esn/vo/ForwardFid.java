package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class ForwardFid implements Serializable {
    private String fid;

    public String getFid() {
        return fid;
    }
    private String fileName;

    public String getFileName() {
        return fileName;
    }
    private String fileExt;

    public String getFileExt() {
        return fileExt;
    }
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
    private String fileSize;

    public String getFileSize() {
        return fileSize;
    }
}
