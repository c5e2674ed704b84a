package com.galnovex.sns.im.entity.multiterminals;

import java.io.Serializable;

/**
 * 登录同一帐号的终端（电脑、平板、电视等）
 */
public class YYTerminalInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clientIdentify;
    private String deviceName;
    private String deviceModel;
    private boolean online;

    public String getClientIdentify() {
        return clientIdentify;
    }

    public void setClientIdentify(String clientIdentify) {
        this.clientIdentify = clientIdentify;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
