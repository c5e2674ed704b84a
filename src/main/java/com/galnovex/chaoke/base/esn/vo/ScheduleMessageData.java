/*
 * Wraps one page of schedule messages together with a more-data flag and a total record count;
 * both counts start at 0 and the list stays null until setList is called.
 */
package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleMessageData implements Serializable {
    private int is_have = 0;// 是否还有数据
    private int totalCount = 0; // 总记录数

    public int getIs_have() {
        return is_have;
    }

    public void setIs_have(int is_have) {
        this.is_have = is_have;
    }

    public ArrayList<ScheduleMessage> getList() {
        return list;
    }

    public void setList(ArrayList<ScheduleMessage> list) {
        this.list = list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    private ArrayList<ScheduleMessage> list;//消息列表
}
