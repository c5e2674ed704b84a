package com.selrivo.youpu.app.checking.bean;

import java.io.Serializable;

/**
 * 一条签到记录：签到时间（毫秒）、地点、考勤类型（0 定点，1 WiFi，2 外出）和服务端记录 id（本地记录为 -1）
 */
public class SignListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long attendanceId = -1;
    private long signTime;
    private String address;
    private int attendanceType;

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAttendanceType() {
        return attendanceType;
    }

    public void setAttendanceType(int attendanceType) {
        this.attendanceType = attendanceType;
    }

    public long getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(long attendanceId) {
        this.attendanceId = attendanceId;
    }
}
