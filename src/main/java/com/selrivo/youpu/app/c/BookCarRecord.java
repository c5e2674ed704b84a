package com.selrivo.youpu.app.c;

import java.io.Serializable;

/** 一条约车记录：约车页填写的内容和选定的车辆 */
public class BookCarRecord implements Serializable {
    private String dept;
    private String user;
    private String startAddress;
    private String endAddress;
    private String time;
    private String phone;
    private String carName;
    private String carSites;

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarSites() {
        return carSites;
    }

    public void setCarSites(String carSites) {
        this.carSites = carSites;
    }
}
