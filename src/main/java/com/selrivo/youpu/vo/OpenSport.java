package com.selrivo.youpu.vo;

/**
 * 运动计步的开关设置：enable 为 "1" 时开启
 */
public class OpenSport {

    private String enable;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
}
