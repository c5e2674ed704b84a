package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MonthData implements Serializable {
    private String month;

    public String getMonth() {
        return month;
    }
    private String startTimestamps;

    public String getStartTimestamps() {
        return startTimestamps;
    }
    private long endTimestamps;

    public long getEndTimestamps() {
        return endTimestamps;
    }
    private String year;

    public String getYear() {
        return year;
    }

    public MonthData(int year, int month) {
        this.year = String.valueOf(year);
        this.month = String.valueOf(month);
    }
}
