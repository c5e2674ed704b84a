package com.selrivo.youpu.app.checking.bean;

import java.io.Serializable;

/**
 * 固定班次的一次打卡：规定时间、实际签到时间（毫秒，未签为 0）、地点、签到类型和状态
 */
public class SignFixedShiftBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long signinId;
    private String markTime;
    private long signTime;
    private String location;
    private int signType;
    private int signState;
    private boolean highted;
    private boolean wifi;

    public long getSigninId() {
        return signinId;
    }

    public void setSigninId(long signinId) {
        this.signinId = signinId;
    }

    public String getMarkTime() {
        return markTime;
    }

    public void setMarkTime(String markTime) {
        this.markTime = markTime;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public int getSignState() {
        return signState;
    }

    public void setSignState(int signState) {
        this.signState = signState;
    }

    public boolean isHighted() {
        return highted;
    }

    public void setHighted(boolean highted) {
        this.highted = highted;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }
}
