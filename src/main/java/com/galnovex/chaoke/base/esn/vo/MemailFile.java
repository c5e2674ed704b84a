package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MemailFile implements Serializable {
    private boolean deletable;

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private String filepath;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
    private int ext;

    public int getExt() {
        return ext;
    }

    public void setExt(int ext) {
        this.ext = ext;
    }
    private long filesize;

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }
    private String preview;

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
    private String fileext;

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }
    private FvExtData fvExtData;

    public void setFvExtData(FvExtData fvExtData) {
        this.fvExtData = fvExtData;
    }
    private boolean uploaded;

    public boolean isUploaded() {
        return uploaded;
    }
    private String key;

    public String getKey() {
        return key;
    }
    private boolean original;

    public boolean isOriginal() {
        return original;
    }

    public MemailFile() {
    }

    public MemailFile(String id, String name, String filepath, long filesize, String fileext) {
        this.id = id;
        this.name = name;
        this.filepath = filepath;
        this.filesize = filesize;
        this.fileext = fileext;
    }
}
