/*
 * Carries the settings of one reminder: an action string, a numeric id, flag and week values, a
 * remind time and an optional Bundle of extras. The constructor fixes every field except
 * remindTime, which setRemindTime can move later, and toString prints that time through DateUtil's
 * formatter instead of the raw long.
 */
package com.selrivo.youpu.app.checking3.bean;

import android.os.Bundle;

import com.galnovex.chaoke.base.esn.util.DateUtil;

public class AlarmBean {
    private String action;
    private int id;
    private int flag;
    private int week;
    private long remindTime;
    /**
     * Because the field is transient, serialization skips it, so a bean rebuilt from stored JSON
     * has a null bundle until the caller supplies the extras again.
     */
    private transient Bundle bundle; // travels as the intent's extras; a Bundle cannot go through Gson

    public AlarmBean(String action, int id, int flag, int week, long remindTime, Bundle bundle) {
        this.action = action;
        this.id = id;
        this.flag = flag;
        this.week = week;
        this.remindTime = remindTime;
        this.bundle = bundle;
    }

    public String getAction() {
        return action;
    }

    public int getId() {
        return id;
    }

    public int getFlag() {
        return flag;
    }

    public int getWeek() {
        return week;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    @Override
    public String toString() {
        return "AlarmBean{" +
                "action='" + action + '\'' +
                ", id=" + id +
                ", flag=" + flag +
                ", week=" + week +
                ", remindTime=" + DateUtil.getDateFormat5(remindTime) +
                ", bundle=" + bundle +
                '}';
    }
}
