package com.galnovex.sns.im.entity;

import java.io.Serializable;

/**
 * 写入系统日历的日程
 */
public class YYCalendarEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String location;
    private long beginTime;
    private long endTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
