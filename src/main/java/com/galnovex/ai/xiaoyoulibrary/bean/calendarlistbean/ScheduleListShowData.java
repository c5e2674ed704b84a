package com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean;

import java.util.List;

public class ScheduleListShowData {

    private String scheduleDate;
    private List<ScheduleListData> listData;

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public List<ScheduleListData> getListData() {
        return listData;
    }

    public void setListData(List<ScheduleListData> listData) {
        this.listData = listData;
    }
}
