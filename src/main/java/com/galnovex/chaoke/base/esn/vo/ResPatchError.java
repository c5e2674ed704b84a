package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class ResPatchError implements Serializable {
    private String stage;

    public void setStage(String stage) {
        this.stage = stage;
    }
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
    private String versionOld;

    public void setVersionOld(String versionOld) {
        this.versionOld = versionOld;
    }
    private String category;

    public void setCategory(String category) {
        this.category = category;
    }
    private String appVersion;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    private String deviceType;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    private String systemVersion;

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }
}
