package com.selrivo.youpu.app.checking.bean;

import java.io.Serializable;

/**
 * 外勤签到可选的地点
 */
public class CheckingSelectLocationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String address;
    public double latitude;
    public double Longitude;

    public CheckingSelectLocationBean() {
    }

    public CheckingSelectLocationBean(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.Longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        this.Longitude = longitude;
    }
}
