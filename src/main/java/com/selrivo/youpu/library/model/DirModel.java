package com.selrivo.youpu.library.model;

import java.io.Serializable;

/**
 * 文档库中的一个目录
 */
public class DirModel implements Serializable {

    private boolean isDir;
    private int dirId;
    private String dirName;

    public boolean isDir() {
        return isDir;
    }

    public void setIsDir(boolean isDir) {
        this.isDir = isDir;
    }

    public int getDirId() {
        return dirId;
    }

    public void setDirId(int dirId) {
        this.dirId = dirId;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }
}
