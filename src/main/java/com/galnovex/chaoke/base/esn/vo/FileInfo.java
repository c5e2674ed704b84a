package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class FileInfo implements Serializable {
    private long filesize;

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }
    private String fname;

    public String getFname() {
        return fname;
    }
    private String path;

    public String getPath() {
        return path;
    }
    private int fid;

    public int getFid() {
        return fid;
    }
    private String thumb;

    public String getThumb() {
        return thumb;
    }
    private String fileext;

    public String getFileext() {
        return fileext;
    }
    private String title;

    public String getTitle() {
        return title;
    }
    private String filepath;

    public String getFilepath() {
        return filepath;
    }
}
