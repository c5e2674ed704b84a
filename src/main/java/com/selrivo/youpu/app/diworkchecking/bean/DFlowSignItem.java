package com.selrivo.youpu.app.diworkchecking.bean;

/**
 * 自由班次的一次签到：签到时间（毫秒）、地点、类型（0 定位，1 WiFi，2 外出，5 蓝牙）、
 * 状态（1 迟到，2 早退）和服务端记录 id（本地缓存的记录为 null）；外出签到走审批时带审批流程实例 id
 */
public class DFlowSignItem {

    private String attendanceId;
    private long signTime;
    private String address;
    private int attendanceType;
    private int status;
    private String processInstanceId;

    public String getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(String attendanceId) {
        this.attendanceId = attendanceId;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }
}
