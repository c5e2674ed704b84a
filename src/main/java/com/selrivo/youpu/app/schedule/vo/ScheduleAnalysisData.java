/*
 * A plain holder for schedule analysis data, filled by Gson and read back through getters and
 * setters. Fields with @SerializedName take snake_case JSON keys. The title, addr, remindTime,
 * allDayRemindTime and cate fields use their own field names as keys, unless the Gson instance
 * sets a naming policy. Keys missing from the JSON leave the Java defaults of 0 or null. Yes/no
 * values such as all-day and private are kept as int rather than boolean.
 */
package com.selrivo.youpu.app.schedule.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Desc: 日程分析的数据封装类
 */
public class ScheduleAnalysisData {

    private String title;
    /**
     * Start and end times are kept as long, as given in the JSON, and no unit conversion happens
     * here.
     */
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    /**
     * The JSON flags is_all_day and is_private map to int fields, so callers compare the numbers
     * rather than reading a boolean.
     */
    @SerializedName("is_all_day")
    private int isAllDay;
    @SerializedName("is_private")
    private int isPrivate;
    private String addr;
    private int remindTime;
    private int allDayRemindTime;
    @SerializedName("create_source")
    private int createSource;
    @SerializedName("repeat_end_time")
    private int repeatEndTime;
    private int cate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIsAllDay() {
        return isAllDay;
    }

    public void setIsAllDay(int isAllDay) {
        this.isAllDay = isAllDay;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    public int getAllDayRemindTime() {
        return allDayRemindTime;
    }

    public void setAllDayRemindTime(int allDayRemindTime) {
        this.allDayRemindTime = allDayRemindTime;
    }

    public int getRepeatEndTime() {
        return repeatEndTime;
    }

    public void setRepeatEndTime(int repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getCreateSource() {
        return createSource;
    }

    public void setCreateSource(int createSource) {
        this.createSource = createSource;
    }
}
