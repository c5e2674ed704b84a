package com.galnovex.uap.um.control.calendar;

/**
 * 日历上一天的日程概况（CalendarData 的一项）：day 为 "yyyy-MM-dd ..."，ishaveevents / ishaveexpired
 * 为 "Y"/"N"，message 为显示在日期下的文字，backcolor 为文字颜色
 */
public class DayEventCountVO {
    private String day;
    private String ishaveevents;
    private String ishaveexpired;
    private String message;
    private String backcolor;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getIshaveevents() {
        return ishaveevents;
    }

    public void setIshaveevents(String ishaveevents) {
        this.ishaveevents = ishaveevents;
    }

    public String getIshaveexpired() {
        return ishaveexpired;
    }

    public void setIshaveexpired(String ishaveexpired) {
        this.ishaveexpired = ishaveexpired;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBackcolor() {
        return backcolor;
    }

    public void setBackcolor(String backcolor) {
        this.backcolor = backcolor;
    }
}
