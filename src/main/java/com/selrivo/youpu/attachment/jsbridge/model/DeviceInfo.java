package com.selrivo.youpu.attachment.jsbridge.model;

/**
 * 网页取设备信息（老桥 getDeviceInfo）的回复：应用、系统、屏幕、网络和设备标识
 */
public class DeviceInfo {

    private String appid;
    private String appversion;
    private String carrier;
    private String devicetype;
    private String devlanguage;
    private String os;
    /** 分辨率，如 1080*1920 */
    private String resolution;
    private String osversion;
    /** 屏幕尺寸（英寸） */
    private String screensi;
    private String imei;
    /** WiFi MAC 地址 */
    private String wfaddress;
    private String model;
    /** P 平板，M 手机 */
    private String type;
    private String brand;
    private String nettype;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getDevlanguage() {
        return devlanguage;
    }

    public void setDevlanguage(String devlanguage) {
        this.devlanguage = devlanguage;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getScreensi() {
        return screensi;
    }

    public void setScreensi(String screensi) {
        this.screensi = screensi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getWfaddress() {
        return wfaddress;
    }

    public void setWfaddress(String wfaddress) {
        this.wfaddress = wfaddress;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }
}
