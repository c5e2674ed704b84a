package com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean;

public class ScheduleListModelData {

    private int row;
    private String openMore;
    private String closeMore;
    private String itemClickAction;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getOpenMore() {
        return openMore;
    }

    public void setOpenMore(String openMore) {
        this.openMore = openMore;
    }

    public String getCloseMore() {
        return closeMore;
    }

    public void setCloseMore(String closeMore) {
        this.closeMore = closeMore;
    }

    public String getItemClickAction() {
        return itemClickAction;
    }

    public void setItemClickAction(String itemClickAction) {
        this.itemClickAction = itemClickAction;
    }
}
