/*
 * Serializable record of one WiFi network in a shift's list: name, MAC, abbreviation, the operator
 * who set it, the shift id, a status code, and create and update times, all held as plain fields
 * with accessors.
 */
package com.selrivo.youpu.vo;

import java.io.Serializable;

public class SignWorkWifi implements Serializable {

    private int id;
    /**
     * pid has a getter but no setter in this class, so only deserialization or reflection fills
     * it.
     */
    private String pid;
    private String wifiName;
    /**
     * wifiName and wifiMac are stored exactly as given, with no case or format normalization, so
     * code comparing them with scanned values has to handle that.
     */
    private String wifiMac;
    private int operAccountId;
    private String operUserName;
    private int workShiftId;
    private int recordStatus;
    /**
     * updateTime and createTime are kept as raw long values with no conversion here.
     */
    private long updateTime;
    private long createTime;
    private String wifiAbbreviation;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOperAccountId() {
        return operAccountId;
    }

    public void setOperAccountId(int operAccountId) {
        this.operAccountId = operAccountId;
    }

    public String getOperUserName() {
        return operUserName;
    }

    public void setOperUserName(String operUserName) {
        this.operUserName = operUserName;
    }

    public int getWorkShiftId() {
        return workShiftId;
    }

    public void setWorkShiftId(int workShiftId) {
        this.workShiftId = workShiftId;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getWifiAbbreviation() {
        return wifiAbbreviation;
    }

    public void setWifiAbbreviation(String wifiAbbreviation) {
        this.wifiAbbreviation = wifiAbbreviation;
    }

    public String getPid() {
        return pid;
    }

}
