package com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean;

public class ScheduleListData {

    private String title;
    private String objTypeName;
    private String start_time;
    private String end_time;
    private String cate_color;
    private ScheduleListItemclieckParam itemclieckParam;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getObjTypeName() {
        return objTypeName;
    }

    public void setObjTypeName(String objTypeName) {
        this.objTypeName = objTypeName;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCate_color() {
        return cate_color;
    }

    public void setCate_color(String cate_color) {
        this.cate_color = cate_color;
    }

    public ScheduleListItemclieckParam getItemclieckParam() {
        return itemclieckParam;
    }

    public void setItemclieckParam(ScheduleListItemclieckParam itemclieckParam) {
        this.itemclieckParam = itemclieckParam;
    }
}
