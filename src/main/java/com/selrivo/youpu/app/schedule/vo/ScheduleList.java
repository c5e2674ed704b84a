package com.selrivo.youpu.app.schedule.vo;

import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一段时间的日程: calendar 按日期 (如 "2020-05-01") 分组的日程, rule 为重复日程的规则。
 */
public class ScheduleList {

    private Map<String, List<Schedule>> calendar;
    private List<Schedule> rule;

    public Map<String, List<Schedule>> getCalendar() {
        return calendar;
    }

    public void setCalendar(Map<String, List<Schedule>> calendar) {
        this.calendar = calendar;
    }

    public List<Schedule> getRule() {
        return rule;
    }

    public void setRule(List<Schedule> rule) {
        this.rule = rule;
    }

    /**
     * 按日期排好的日程, 去掉没有日程的日期。
     */
    public Map<String, List<Schedule>> getDateScheduleListMap2(Map<String, List<Schedule>> calendar) {
        Map<String, List<Schedule>> map = new TreeMap<>();
        if (calendar == null) {
            return map;
        }
        for (Map.Entry<String, List<Schedule>> entry : calendar.entrySet()) {
            if (entry.getValue() != null && entry.getValue().size() > 0) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }
}
