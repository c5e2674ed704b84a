package com.galnovex.xy.im.bean;

/**
 * 会议卡片
 */
public class MeetingBean extends YouZoneMessageBean {

    private CalendarShowData showData;

    public CalendarShowData getShowData() {
        return showData;
    }

    public void setShowData(CalendarShowData showData) {
        this.showData = showData;
    }
}
