package com.galnovex.xy.im.bean;

/**
 * 日程卡片
 */
public class CalendarBean extends YouZoneMessageBean {

    private CalendarShowData showData;

    public CalendarShowData getShowData() {
        return showData;
    }

    public void setShowData(CalendarShowData showData) {
        this.showData = showData;
    }
}
