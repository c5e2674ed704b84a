package com.selrivo.youpu.app.checking.bean;

import java.io.Serializable;

public class OutCheckinBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String subuid;
    private String time;
    private String address;
    private String longitude;
    private String latitude;
    private String subject;
    private String remark;
    private String adjunct;
    private String legworkurl;
    private String pmpCustomer;
    private String pmpOrg;
    private String gap;
    private String cause;
    private String signInType;
    private String reason;
    private String passind;
    private String pmpName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubuid() {
        return subuid;
    }

    public void setSubuid(String subuid) {
        this.subuid = subuid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAdjunct() {
        return adjunct;
    }

    public void setAdjunct(String adjunct) {
        this.adjunct = adjunct;
    }

    public String getLegworkurl() {
        return legworkurl;
    }

    public void setLegworkurl(String legworkurl) {
        this.legworkurl = legworkurl;
    }

    public String getPmpCustomer() {
        return pmpCustomer;
    }

    public void setPmpCustomer(String pmpCustomer) {
        this.pmpCustomer = pmpCustomer;
    }

    public String getPmpOrg() {
        return pmpOrg;
    }

    public void setPmpOrg(String pmpOrg) {
        this.pmpOrg = pmpOrg;
    }

    public String getGap() {
        return gap;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getSignInType() {
        return signInType;
    }

    public void setSignInType(String signInType) {
        this.signInType = signInType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPassind() {
        return passind;
    }

    public void setPassind(String passind) {
        this.passind = passind;
    }

    public String getPmpName() {
        return pmpName;
    }

    public void setPmpName(String pmpName) {
        this.pmpName = pmpName;
    }
}
