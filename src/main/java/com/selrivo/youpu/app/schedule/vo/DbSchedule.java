package com.selrivo.youpu.app.schedule.vo;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 日程在本地库 (表 schedules) 里的一行, 以 sid 为主键。列与 ScheduleDaoImpl 的顺序一致, 和 Schedule 之间由
 * ScheduleConverter 逐字段转换。
 */
@Entity(tableName = "schedules")
public class DbSchedule {

    @PrimaryKey
    private int sid;
    private String title;
    private String address;
    private long startTime;
    private long endTime;
    private int allDayRemindTime;
    private boolean allDay;
    private String content;
    private int cate;
    private int remindType;
    private boolean important;
    private int state;
    private boolean isPublic;
    private String currentDay;
    private int parentId;
    private String timeZone;
    private long repeatEndTime;
    private int createSource;
    private String other;
    private int dr;
    private String attends;
    private String color;
    private String repeatCron;
    private int repeatDay;
    private int repeatMonth;
    private int repeatWeek;
    private int repeatYear;
    private int objectType;
    private String objectTypeId;
    private String objectTypeName;
    private int queryMemberId;
    private boolean isShareMe;
    private int relation;
    private String showStartTime;
    private String showEndTime;
    private int role;
    private int userStatus;
    private boolean crossDay;
    private boolean repeat;
    private boolean isOtherObjectType;
    private boolean isCheck;
    private String url;
    private long fromTime;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getAllDayRemindTime() {
        return allDayRemindTime;
    }

    public void setAllDayRemindTime(int allDayRemindTime) {
        this.allDayRemindTime = allDayRemindTime;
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

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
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

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public long getRepeatEndTime() {
        return repeatEndTime;
    }

    public void setRepeatEndTime(long repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }

    public int getCreateSource() {
        return createSource;
    }

    public void setCreateSource(int createSource) {
        this.createSource = createSource;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getDr() {
        return dr;
    }

    public void setDr(int dr) {
        this.dr = dr;
    }

    public String getAttends() {
        return attends;
    }

    public void setAttends(String attends) {
        this.attends = attends;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getRepeatCron() {
        return repeatCron;
    }

    public void setRepeatCron(String repeatCron) {
        this.repeatCron = repeatCron;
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

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public String getObjectTypeId() {
        return objectTypeId;
    }

    public void setObjectTypeId(String objectTypeId) {
        this.objectTypeId = objectTypeId;
    }

    public String getObjectTypeName() {
        return objectTypeName;
    }

    public void setObjectTypeName(String objectTypeName) {
        this.objectTypeName = objectTypeName;
    }

    public int getQueryMemberId() {
        return queryMemberId;
    }

    public void setQueryMemberId(int queryMemberId) {
        this.queryMemberId = queryMemberId;
    }

    public boolean isShareMe() {
        return isShareMe;
    }

    public void setIsShareMe(boolean isShareMe) {
        this.isShareMe = isShareMe;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public boolean isCrossDay() {
        return crossDay;
    }

    public void setCrossDay(boolean crossDay) {
        this.crossDay = crossDay;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isOtherObjectType() {
        return isOtherObjectType;
    }

    public void setOtherObjectType(boolean isOtherObjectType) {
        this.isOtherObjectType = isOtherObjectType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFromTime() {
        return fromTime;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }
}
