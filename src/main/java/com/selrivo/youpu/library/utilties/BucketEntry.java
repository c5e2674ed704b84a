package com.selrivo.youpu.library.utilties;

/**
 * 相册中的一个目录（bucket）：id、名称、封面图路径和其中的文件数。
 * 同一 bucket id 视为同一目录
 */
public class BucketEntry {

    private int bucketId;
    private String bucketName;
    private String bucketUrl;
    private int size;

    public BucketEntry(int bucketId, String bucketName, String bucketUrl, int size) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.bucketUrl = bucketUrl;
        this.size = size;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketUrl() {
        return bucketUrl;
    }

    public void setBucketUrl(String bucketUrl) {
        this.bucketUrl = bucketUrl;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int hashCode() {
        return bucketId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BucketEntry && ((BucketEntry) o).bucketId == bucketId;
    }

    @Override
    public String toString() {
        return bucketName;
    }
}
