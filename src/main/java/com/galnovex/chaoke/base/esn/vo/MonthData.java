package com.galnovex.chaoke.base.esn.vo;

import com.galnovex.chaoke.base.esn.IComparable;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日程列表里的一个月: year、month (1-12), 以及这个月第一天 00:00:00.000 与最后一天 23:59:59.999 的时间戳。
 * toString 为 "yyyy-MM", 用作按月分组的键。
 */
public class MonthData implements IComparable, Serializable {

    private int year;
    private int month;
    private long startTimestamps;
    private long endTimestamps;

    public MonthData(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        startTimestamps = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        endTimestamps = calendar.getTimeInMillis() - 1;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    @Override
    public long getStartTimestamps() {
        return startTimestamps;
    }

    public long getEndTimestamps() {
        return endTimestamps;
    }

    @Override
    public String toString() {
        return year + "-" + (month < 10 ? "0" + month : String.valueOf(month));
    }
}
