/*
 * One calendar week for data binding, named by year and week number and bounded by start and end
 * timestamps in milliseconds. setStartTimestamps fills startDate, year and month from the
 * timestamp, and setEndTimestamps fills endDate, so those setters must run before the derived
 * fields are read. Calling setYear or setMonth before setStartTimestamps loses those values.
 * getKey builds the lookup key from the year and the week number.
 */
package com.galnovex.chaoke.base.esn.vo;

import com.galnovex.chaoke.base.esn.IComparable;
import com.galnovex.chaoke.base.esn.interfaces.IKey;
import com.galnovex.chaoke.base.esn.util.DateUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class WeekData extends androidx.databinding.BaseObservable implements IComparable, IKey, Serializable {

    private int     year;                // 年
    private int     month;               // 月
    private int     weekOfYear;          // 第几周
    private long    startTimestamps;     // 开始的时间
    private long    endTimestamps;       // 结束的时间
    private String  startDate;
    private String  endDate;

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getWeekOfYear() {
        // 0 means the week was never set; the fallback is computed from startTimestamps on every
        // call and never stored.
        if (weekOfYear == 0) {
            return DateUtil.getWeekOfYear(startTimestamps);
        }
        return weekOfYear;
    }

    public void setStartTimestamps(long startTimestamps) {
        this.startTimestamps = startTimestamps;
        this.startDate = DateUtil.getStringTrendDate(new Date(startTimestamps));
        // Calendar.getInstance() uses the device's default time zone and locale; MONTH is
        // zero-based, so adding 1 gives 1 for January.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTimestamps);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
    }

    public void setEndTimestamps(long endTimestamps) {
        this.endTimestamps = endTimestamps;
        this.endDate = DateUtil.getStringTrendDate(new Date(endTimestamps));
    }

    public void setWeekOfYear(int weekOfYear) {
        this.weekOfYear = weekOfYear;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    @Override
    public long getStartTimestamps() {
        return startTimestamps;
    }

    public long getEndTimestamps() {
        return endTimestamps;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    @Override
    public String getKey() {
        // Uses getWeekOfYear, so an unset week is derived from startTimestamps.
        return year + "-" + getWeekOfYear();
    }

    /**
     * Compares the stored weekOfYear, not getWeekOfYear, and ignores both timestamps, so getKey
     * can differ between objects that are equal here; hashCode uses the same five fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WeekData weekData = (WeekData) o;
        return year == weekData.year &&
                month == weekData.month &&
                weekOfYear == weekData.weekOfYear &&
                Objects.equals(startDate, weekData.startDate) &&
                Objects.equals(endDate, weekData.endDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(year, month, weekOfYear, startDate, endDate);
    }

    @Override
    public String toString() {
        return "WeekData{" +
                "year=" + year +
                ", month=" + month +
                ", weekOfYear=" + weekOfYear +
                ", startTimestamps=" + startTimestamps +
                ", endTimestamps=" + endTimestamps +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }
}
