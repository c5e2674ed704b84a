package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日程中的一个月: 年, 月 (1-12), 以及该月首末的毫秒时间。
 */
public class MonthData implements Serializable {

    private int year;
    private int month;

    public MonthData(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /** 当月 1 日 0 点 */
    public long getStartTimestamps() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1, 0, 0, 0);
        return cal.getTimeInMillis();
    }

    /** 当月最后一毫秒 */
    public long getEndTimestamps() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1, 0, 0, 0);
        cal.add(Calendar.MONTH, 1);
        return cal.getTimeInMillis() - 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MonthData && ((MonthData) o).year == year && ((MonthData) o).month == month;
    }

    @Override
    public int hashCode() {
        return year * 100 + month;
    }

    @Override
    public String toString() {
        return year + "-" + (month < 10 ? "0" + month : String.valueOf(month));
    }
}
