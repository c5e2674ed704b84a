package com.galnovex.xy.im.bean;

import java.util.List;

/**
 * 一个被提及的参与人名字，及同名的候选人员
 */
public class CalendarParticipates {

    private String name;
    private int number;  // 同名人员数，大于1时需要用户选择
    private List<CalendarPersonInfos> infos;
    private int participatesPosition;  // 在 participates 列表中的位置

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<CalendarPersonInfos> getInfos() {
        return infos;
    }

    public void setInfos(List<CalendarPersonInfos> infos) {
        this.infos = infos;
    }

    public int getParticipatesPosition() {
        return participatesPosition;
    }

    public void setParticipatesPosition(int participatesPosition) {
        this.participatesPosition = participatesPosition;
    }
}
