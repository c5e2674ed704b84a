/*
 * Holds one page of a schedule list change set: the total, the page number and page size, the
 * last-pull timestamp, the changed schedules and repeat rules, and the ids of deleted schedules
 * and rules. Every accessor stores or returns its field as given, with no checks. List fields stay
 * null until they are set.
 */
package com.selrivo.youpu.app.schedule.vo;

import com.galnovex.chaoke.base.esn.vo.Schedule;

import java.util.List;

public class ScheduleListModified {

    private int total;
    /**
     * 上次拉取日程列表的时间戳
     */
    private long lastModifyTimestamp;
    /**
     * Page and pageSize are stored as given; nothing here checks them against total or against the
     * size of the schedules list.
     */
    private int page;
    private int pageSize;
    /**
     * 日程列表
     */
    private List<Schedule> schedules;
    /**
     * 删除的日程ID
     */
    private List<Integer> deletedSchedules;
    /**
     * 重复规则列表
     */
    private List<Schedule> rules;
    /**
     * 删除的重复规则ID
     */
    private List<Integer> deletedRules;
    public void setTotal(int total) {
        this.total = total;
    }
    public int getTotal() {
        return total;
    }
    public void setLastModifyTimestamp(long lastModifyTimestamp) {
        this.lastModifyTimestamp = lastModifyTimestamp;
    }
    public long getLastModifyTimestamp() {
        return lastModifyTimestamp;
    }
    /**
     * Deletions come only as Integer ids, unlike changed schedules, which arrive as full Schedule
     * objects.
     */
    public void setDeletedSchedules(List<Integer> deletedSchedules) {
        this.deletedSchedules = deletedSchedules;
    }
    public List<Integer> getDeletedSchedules() {
        return deletedSchedules;
    }
    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }
    public List<Schedule> getSchedules() {
        return schedules;
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public int getPageSize() {
        return pageSize;
    }
    public void setDeletedRules(List<Integer> deletedRules) {
        this.deletedRules = deletedRules;
    }
    public List<Integer> getDeletedRules() {
        return deletedRules;
    }
    /**
     * Repeat rules use the same Schedule type as the schedules list, and their deletions are
     * listed apart in deletedRules.
     */
    public void setRules(List<Schedule> rules) {
        this.rules = rules;
    }
    public List<Schedule> getRules() {
        return rules;
    }
    public void setPage(int page) {
        this.page = page;
    }
    public int getPage() {
        return page;
    }
}
