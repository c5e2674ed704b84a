package com.galnovex.chaoke.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 压缩包应用资源的解压记录，每个资源一条，记最新补丁包的版本 id、解压目录和文件数
 */
@DatabaseTable
public class GzipApp implements Serializable {
    @DatabaseField(id = true)
    private String resourceid;

    public void setResourceid(String resourceid) {
        this.resourceid = resourceid;
    }
    @DatabaseField
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    @DatabaseField
    private String dir;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
    @DatabaseField
    private int fileNum;

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }
    @DatabaseField
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
