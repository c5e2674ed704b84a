/*
 * Serializable reminder setting with a type code, an on/off switch stored as an int, a time string
 * and a work-length value.
 */
package com.selrivo.youpu.vo;

import java.io.Serializable;

public class SignRemindBean implements Serializable {


    private int type;
    private int noticeSwitch;
    private String time;
    private int lenWorkTime;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The accessors spell the name Noticeswitch while the field is noticeSwitch, so code calling
     * them must use this spelling even though Gson and toString use the field name.
     */
    public void setNoticeswitch(int noticeSwitch) {
        this.noticeSwitch = noticeSwitch;
    }

    public int getNoticeswitch() {
        return noticeSwitch;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setLenWorkTime(int lenWorkTime) {
        this.lenWorkTime = lenWorkTime;
    }

    public int getLenWorkTime() {
        return lenWorkTime;
    }

    /**
     * Prints all four fields, with time in single quotes, for example SignRemindBean{type=1,
     * noticeSwitch=0, time='09:00', lenWorkTime=8}.
     */
    @Override
    public String toString() {
        return "SignRemindBean{" +
                "type=" + type +
                ", noticeSwitch=" + noticeSwitch +
                ", time='" + time + '\'' +
                ", lenWorkTime=" + lenWorkTime +
                '}';
    }
}
