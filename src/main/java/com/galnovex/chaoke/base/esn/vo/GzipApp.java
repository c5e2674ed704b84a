package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class GzipApp implements Serializable {
    private String resourceid;

    public void setResourceid(String resourceid) {
        this.resourceid = resourceid;
    }
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    private String dir;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
    private int fileNum;

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
