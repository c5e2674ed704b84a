package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 班次的签到地点：名称、经纬度、允许签到的半径（米）
 */
public class SignWorkAddress implements Serializable {

    private int id;
    private String pid;
    private String name;
    private double latitude;
    private double longitude;
    private int addressRange;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getAddressRange() {
        return addressRange;
    }

    public void setAddressRange(int addressRange) {
        this.addressRange = addressRange;
    }
}
