package com.selrivo.youpu.attachment.jsbridge.model;

/**
 * 网页取设备信息（新桥）的回复
 */
public class OutDeviceInfo {

    private String brand;
    private String model;
    /** 系统版本 */
    private String system;
    private int screenWidth;
    private int screenHeight;
    private float pixelRatio;
    /** 应用版本 */
    private String YZVersion;
    /** 应用语言 */
    private String YZLanguage;
    private String deviceId;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public float getPixelRatio() {
        return pixelRatio;
    }

    public void setPixelRatio(float pixelRatio) {
        this.pixelRatio = pixelRatio;
    }

    public String getYZVersion() {
        return YZVersion;
    }

    public void setYZVersion(String YZVersion) {
        this.YZVersion = YZVersion;
    }

    public String getYZLanguage() {
        return YZLanguage;
    }

    public void setYZLanguage(String YZLanguage) {
        this.YZLanguage = YZLanguage;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
