package com.selrivo.youpu.app.schedule.vo.newvo;

import java.util.List;

/**
 * 新建或修改日程的请求体 (JSON)。时间为秒或毫秒的字符串, 由调用方决定; repeatDay/Week/Month/Year
 * 是重复日程的参数, fIds 为逗号分隔的附件 id。
 */
public class CreateScheduleReq {

    private String title;
    private String address;
    private String startTime;
    private String endTime;
    private long repeatEndTime;
    private boolean allDay;
    private String content;
    private int cate;
    private int remindType;
    private int state;
    private boolean isPublic;
    private String timeZone;
    private int allDayRemindTime;
    private String upperTime;
    private int unitType;
    private List<Integer> invitedMemberIds;
    private int memberId;
    private int qzId;
    private String currentDay;
    private int groupId;
    private String discussionGroupId;
    private int repeatDay;
    private int repeatMonth;
    private int repeatWeek;
    private int repeatYear;
    private String fIds;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getRepeatEndTime() {
        return repeatEndTime;
    }

    public void setRepeatEndTime(long repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getAllDayRemindTime() {
        return allDayRemindTime;
    }

    public void setAllDayRemindTime(int allDayRemindTime) {
        this.allDayRemindTime = allDayRemindTime;
    }

    public String getUpperTime() {
        return upperTime;
    }

    public void setUpperTime(String upperTime) {
        this.upperTime = upperTime;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public List<Integer> getInvitedMemberIds() {
        return invitedMemberIds;
    }

    public void setInvitedMemberIds(List<Integer> invitedMemberIds) {
        this.invitedMemberIds = invitedMemberIds;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getDiscussionGroupId() {
        return discussionGroupId;
    }

    public void setDiscussionGroupId(String discussionGroupId) {
        this.discussionGroupId = discussionGroupId;
    }

    public int getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(int repeatDay) {
        this.repeatDay = repeatDay;
    }

    public int getRepeatMonth() {
        return repeatMonth;
    }

    public void setRepeatMonth(int repeatMonth) {
        this.repeatMonth = repeatMonth;
    }

    public int getRepeatWeek() {
        return repeatWeek;
    }

    public void setRepeatWeek(int repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    public int getRepeatYear() {
        return repeatYear;
    }

    public void setRepeatYear(int repeatYear) {
        this.repeatYear = repeatYear;
    }

    public String getfIds() {
        return fIds;
    }

    public void setfIds(String fIds) {
        this.fIds = fIds;
    }

    public void setStartTime(long startTime) {
        this.startTime = String.valueOf(startTime);
    }

    public void setEndTime(long endTime) {
        this.endTime = String.valueOf(endTime);
    }
}
