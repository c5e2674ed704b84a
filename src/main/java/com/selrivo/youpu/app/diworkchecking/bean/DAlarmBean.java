/*
 * Carries the parameters of one alarm. Every field is fixed at construction except dateTime, which
 * setDateTime can replace later. toString renders dateTime through DateUtil.getDateFormat5 rather
 * than as a raw number.
 */
package com.selrivo.youpu.app.diworkchecking.bean;

import com.galnovex.chaoke.base.esn.util.DateUtil;

public class DAlarmBean {
    //响应标识
    private String action;
    //开始结束标识
    private int flag;
    //闹铃时间
    private long dateTime;
    //提前提醒时间
    private int remindOffset;
    //考勤ID
    private int id;
    //周信息
    private int week;

    /**
     * All six values must be given here, since no other field besides dateTime has a setter; the
     * rest cannot change after construction.
     */
    public DAlarmBean(String action, int flag, long dateTime, int remindOffset, int id, int week) {
        this.action = action;
        this.flag = flag;
        this.dateTime = dateTime;
        this.remindOffset = remindOffset;
        this.id = id;
        this.week = week;
    }

    public String getAction() {
        return action;
    }

    public int getFlag() {
        return flag;
    }

    public long getDateTime() {
        return dateTime;
    }

    /**
     * The only mutator, so the alarm time can be replaced while action, flag, remindOffset, id and
     * week keep their constructed values.
     */
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public int getRemindOffset() {
        return remindOffset;
    }

    public int getId() {
        return id;
    }

    public int getWeek() {
        return week;
    }

    @Override
    public String toString() {
        return "DAlarmBean{" +
                "action='" + action + '\'' +
                ", flag=" + flag +
                ", dateTime=" + DateUtil.getDateFormat5(dateTime) +
                ", remindOffset=" + remindOffset +
                ", id=" + id +
                ", week=" + week +
                '}';
    }
}
