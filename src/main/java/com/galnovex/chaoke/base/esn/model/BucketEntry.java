package com.galnovex.chaoke.base.esn.model;

import java.io.Serializable;

public class BucketEntry implements Serializable {
    private int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
    private int bucketId;

    public int getBucketId() {
        return bucketId;
    }
    private String bucketName;

    public String getBucketName() {
        return bucketName;
    }

    private String bucketUrl;

    public BucketEntry(int bucketId, String bucketName, String bucketUrl, int size) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.bucketUrl = bucketUrl;
        this.size = size;
    }

    public String getBucketUrl() {
        return bucketUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BucketEntry && ((BucketEntry) o).bucketId == bucketId;
    }

    @Override
    public int hashCode() {
        return bucketId;
    }
}
