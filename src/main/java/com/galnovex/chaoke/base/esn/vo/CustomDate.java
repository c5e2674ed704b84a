package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日历中的一天: 年, 月 (1-12), 日, 以及所在列 (星期)。
 */
public class CustomDate implements Serializable {

    public int year;
    public int month;
    public int day;
    public int week;

    /** 今天 */
    public CustomDate() {
        Calendar cal = Calendar.getInstance();
        this.year = cal.get(Calendar.YEAR);
        this.month = cal.get(Calendar.MONTH) + 1;
        this.day = cal.get(Calendar.DAY_OF_MONTH);
    }

    public CustomDate(int year, int month, int day) {
        // 月份越界时顺延到相邻的年
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** 同年同月的另一天 */
    public static CustomDate modifiDayForObject(CustomDate date, int day) {
        return new CustomDate(date.year, date.month, day);
    }

    /** 加减若干个月, 日保持不变 */
    public CustomDate addMonth(int months) {
        int total = year * 12 + (month - 1) + months;
        return new CustomDate(total / 12, total % 12 + 1, day);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
