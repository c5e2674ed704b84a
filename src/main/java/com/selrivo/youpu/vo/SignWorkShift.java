/*
 * Carries one attendance shift: start and end times as HH:mm strings, a statement time, flex
 * minutes, face and field-work flags, and the WiFi, address and Bluetooth lists attached to it.
 * The time getters turn the strings into milliseconds in two ways. The ...Ms methods parse HH:mm
 * alone, which gives a moment on 1 January 1970. The ...1970Ms methods set the hour and minute in
 * GMT+8 on a calendar taken from the current moment. Callers must stay with one family, because
 * mixing them compares a 1970 instant with a present-day one. getStatementInTime1970Ms writes a
 * default back into its field when the field is empty.
 */
package com.selrivo.youpu.vo;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.util.DateUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SignWorkShift implements Serializable {
    private long updateTime;
    private String startWorkAttendance;
    private String endWorkAttendance;
    private int totalWorkMin;
    private int accountId;
    private int szId;
    private List<SignWorkAddress> workAddress;
    private List<SignWorkWifi> workWifis;
    private String statementInTime;
    /**
     * Defaults to 1, so isFaceDetect() reports true for a new object unless setFaceDetect stores
     * another value.
     */
    private int isFaceDetect = 1;
    private int lateFlextime;
    /**
     * Both flex values are in minutes and are exposed only through the millisecond getters.
     */
    private int leaveFlextime;

    private int allowLegwork;
    private List<SignWorkBle> blueTooths;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getStartWorkAttendance() {
        return startWorkAttendance;
    }

    public void setStartWorkAttendance(String startWorkAttendance) {
        this.startWorkAttendance = startWorkAttendance;
    }

    public String getEndWorkAttendance() {
        return endWorkAttendance;
    }

    public void setEndWorkAttendance(String endWorkAttendance) {
        this.endWorkAttendance = endWorkAttendance;
    }

    public int getTotalWorkMin() {
        return totalWorkMin;
    }

    public void setTotalWorkMin(int totalWorkMin) {
        this.totalWorkMin = totalWorkMin;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getSzId() {
        return szId;
    }

    public void setSzId(int szId) {
        this.szId = szId;
    }

    public List<SignWorkAddress> getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(List<SignWorkAddress> workAddress) {
        this.workAddress = workAddress;
    }

    public List<SignWorkWifi> getWorkWifis() {
        return workWifis;
    }

    public void setWorkWifis(List<SignWorkWifi> workWifis) {
        this.workWifis = workWifis;
    }

    public String getStatementInTime() {
        return statementInTime;
    }

    public void setStatementInTime(String statementInTime) {
        this.statementInTime = statementInTime;
    }

    public boolean isFaceDetect() {
        return isFaceDetect == 1;
    }

    public void setFaceDetect(int faceDetect) {
        isFaceDetect = faceDetect;
    }

    /**
     * Converts minutes to milliseconds in int arithmetic, so 5 gives 5 * 60 * 1000 = 300000, while
     * values above 35791 minutes overflow int and turn negative.
     */
    public int getLeaveFlextimeInMillis() {
        return leaveFlextime * 60 * 1000;
    }

    public int getLateFlextimeInMillis() {
        return lateFlextime * 60 * 1000;
    }

    public boolean isAllowLegwork() {
        return allowLegwork == 1;
    }

    public void setAllowLegwork(int allowLegwork) {
        this.allowLegwork = allowLegwork;
    }

    /**
     * This class has no setter for the Bluetooth list, so it is filled only by deserialization or
     * reflection.
     */
    public List<SignWorkBle> getBlueTooths() {
        return blueTooths;
    }

    /**
     * The format carries no date and uses the device's default time zone, so "09:00" becomes 09:00
     * on 1 January 1970 in that zone, which is 3600000 ms on a GMT+8 device. Text that does not
     * parse as HH:mm prints a stack trace and gives 0.
     */
    public long getStartWorkAttendanceMs() {
        //上班开始时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        try {
            Date parse = simpleDateFormat.parse(startWorkAttendance);
            return parse.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Starts from the current moment, switches the calendar to GMT+8, sets the hour and minute
     * read through DateUtil, and clears seconds and milliseconds. For "08:30" the result is
     * 08:30:00.000 GMT+8 on the current day in epoch milliseconds, not a 1970 value despite the
     * name.
     */
    public long getStartWorkAttendance1970Ms() {
        Calendar wifiCalendar = Calendar.getInstance();
        wifiCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int startWorkAttendanceHour = DateUtil.getHourFromHmFormat(startWorkAttendance);
        int startWorkAttendanceMinute = DateUtil.getMinuteFromHmFormat(startWorkAttendance);
        wifiCalendar.set(Calendar.HOUR_OF_DAY, startWorkAttendanceHour);
        wifiCalendar.set(Calendar.MINUTE, startWorkAttendanceMinute);
        wifiCalendar.set(Calendar.SECOND, 0);
        wifiCalendar.set(Calendar.MILLISECOND, 0);
        return wifiCalendar.getTimeInMillis();
    }

    /**
     * Same parsing as getStartWorkAttendanceMs, applied to endWorkAttendance, so "18:00" on a
     * GMT+8 device gives 36000000 and a parse failure gives 0.
     */
    public long getEndWorkAttendanceMs() {
        //下班时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        try {
            Date parse = simpleDateFormat.parse(endWorkAttendance);
            return parse.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public long getEndWorkAttendance1970Ms() {
        // An empty or null end time returns the current moment instead of a shift end, so a caller
        // using the result as a deadline sees it as now.
        if (TextUtils.isEmpty(endWorkAttendance)) {
            return System.currentTimeMillis();
        }

        Calendar workShiftCalendarEnd = Calendar.getInstance();
        workShiftCalendarEnd.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int h = DateUtil.getHourFromHmFormat(endWorkAttendance);
        int m = DateUtil.getMinuteFromHmFormat(endWorkAttendance);
        workShiftCalendarEnd.set(Calendar.HOUR_OF_DAY, h);
        workShiftCalendarEnd.set(Calendar.MINUTE, m);
        workShiftCalendarEnd.set(Calendar.SECOND, 0);
        workShiftCalendarEnd.set(Calendar.MILLISECOND, 0);
        return workShiftCalendarEnd.getTimeInMillis();
    }

    /**
     * 今天 statementInTime 时刻的毫秒值，未设置时按 00:00 计算
     *
     * @return 毫秒值
     */
    public long getStatementInTime1970Ms() {

        // The default is stored in the field, not just used locally, so getStatementInTime and
        // toString return "00:00" after this call.
        if (TextUtils.isEmpty(statementInTime)) {
            statementInTime = "00:00";
        }
        Calendar wifiCalendar = Calendar.getInstance();
        wifiCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int statementInTimeHour = DateUtil.getHourFromHmFormat(statementInTime);
        int statementInTimeMinute = DateUtil.getMinuteFromHmFormat(statementInTime);
        wifiCalendar.set(Calendar.HOUR_OF_DAY, statementInTimeHour);
        wifiCalendar.set(Calendar.MINUTE, statementInTimeMinute);
        wifiCalendar.set(Calendar.SECOND, 0);
        wifiCalendar.set(Calendar.MILLISECOND, 0);
        return wifiCalendar.getTimeInMillis();
    }

    @Override
    public String toString() {
        return "SignWorkShift{" +
                "updateTime=" + updateTime +
                ", startWorkAttendance='" + startWorkAttendance + '\'' +
                ", endWorkAttendance='" + endWorkAttendance + '\'' +
                ", totalWorkMin=" + totalWorkMin +
                ", accountId=" + accountId +
                ", szId=" + szId +
                ", workAddress=" + workAddress +
                ", workWifis=" + workWifis +
                ", statementInTime='" + statementInTime + '\'' +
                ", isFaceDetect=" + isFaceDetect +
                ", lateFlextime=" + lateFlextime +
                ", leaveFlextime=" + leaveFlextime +
                '}';
    }
}
