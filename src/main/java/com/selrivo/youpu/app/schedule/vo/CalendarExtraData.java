/*
 * A per-day mark that pairs a day string with a schedule count. It is Serializable, and its fields
 * are marked as Room columns.
 */
package com.selrivo.youpu.app.schedule.vo;

import androidx.room.ColumnInfo;

import java.io.Serializable;

/**
 * Desc: 日历多余的标记数据，主要用于Schedule检测
 */
public class CalendarExtraData implements Serializable {

    @ColumnInfo
    private String currentDay;
    @ColumnInfo
    private int count;

    public CalendarExtraData(String currentDay, int count) {
        this.currentDay = currentDay;
        this.count = count;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A count of zero or less reports that the day has no schedule.
     */
    public boolean hasSchedule() {
        return count > 0;
    }

    @Override
    public String toString() {
        return "CalendarExtraData{" +
                "currentDay='" + currentDay + '\'' +
                ", count=" + count +
                '}';
    }
}
