package com.galnovex.chaoke.base.esn.vo;

/**
 * WPS 在线文档的文件信息: 名称, 扩展名, 大小, 创建时间。
 */
public class FileInfoBean {

    private String id;
    /** 文件所属空间 */
    @com.google.gson.annotations.SerializedName("qz_id")
    private String qzId;
    /** 文件来自的会话类型：singlechat 单聊、talk 讨论组，其余为空间文档 */
    private String fileImType;
    private String name;
    private String extension;
    private int size;
    private long createTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public String getQzId() {
        return qzId;
    }

    public String getFileImType() {
        return fileImType;
    }
}
