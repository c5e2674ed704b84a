package com.galnovex.sns.im.entity.message;

import java.io.Serializable;

/**
 * 文档在线预览接口的返回：预览、下载地址与转换状态
 */
public class YYDocViewEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String previewUrl;
    private String downloadUrl;
    private int status;

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
