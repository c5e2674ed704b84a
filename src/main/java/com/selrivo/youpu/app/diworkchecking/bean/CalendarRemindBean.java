/*
 * Holds one calendar reminder entry as plain mutable fields, read and written through getters and
 * setters with no validation or derived values.
 */
package com.selrivo.youpu.app.diworkchecking.bean;

public class CalendarRemindBean {
    /**
     * qzId is an int and defaults to 0 when never set, while remindId, title and qzName stay null
     * until assigned.
     */
    private int qzId;
    private String remindId;
    /**
     * eventId and remindTime are longs that read as 0 until their setters run.
     */
    private long eventId;
    private String title;
    private long remindTime;
    //企业圈名称
    private String qzName;


    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public String getQzName() {
        return qzName;
    }

    public void setQzName(String qzName) {
        this.qzName = qzName;
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    /**
     * Builds a debug string from qzId, remindId, eventId, title and remindTime, quoting the two
     * string fields so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "CalendarRemindBean{" +
                "qzId=" + qzId +
                ", remindId='" + remindId + '\'' +
                ", eventId=" + eventId +
                ", title='" + title + '\'' +
                ", remindTime=" + remindTime +
                '}';
    }
}
