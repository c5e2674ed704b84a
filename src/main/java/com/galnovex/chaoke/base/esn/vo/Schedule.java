/*
 * Holds one calendar entry as a serializable bean: mostly plain fields with getters and setters,
 * plus a few derived reads. The start and end values go through DateUtil.getMillisTimestamps
 * before any Calendar work, and that converted start feeds getDay, getWeek and the IComparable
 * start timestamp. For IDiff, sid decides whether two objects are the same item and equals decides
 * whether their contents match, while IKey groups entries by currentDay. getColor can write a
 * fallback into the color field, and equals and hashCode then see that value. Nested Part and
 * MemberInfo carry participant lists grouped as waiting, refused and accepted.
 */
package com.galnovex.chaoke.base.esn.vo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galnovex.chaoke.base.esn.IComparable;
import com.galnovex.chaoke.base.esn.IDiff;
import com.galnovex.chaoke.base.esn.interfaces.IKey;
import com.galnovex.chaoke.base.esn.util.DateUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * 日程实体
 */
public class Schedule implements IComparable, IDiff, IKey, Serializable, Cloneable {

    /**
     * Identity of the entry: areItemsTheSame compares only this field, so two objects with equal
     * sid count as the same item even when every other field differs.
     */
    private int sid;
    /**
     * Part of equals and hashCode, so toggling the selection alone makes areContentsTheSame report
     * a change.
     */
    private boolean isCheck;// 选中状态
    private String url;
    private String address;
    /**
     * Raw start value as stored; getStartTimeMills converts it through DateUtil, and getDay,
     * getWeek and getStartTimestamps all read that converted value rather than this field.
     */
    private long startTime;
    private long endTime;
    private long fromTime;
    private int allDayRemindTime;
    private boolean allDay;
    private String content;
    private String title;
    private int cate;
    private int remindType;
    private boolean important;

    /**
     * Values for the role field below; no code here checks that role holds one of them.
     */
    public interface Constants {

        int ROLE_CREATOR = 1;
        int ROLE_PART = 0;
    }

    // 创建者 1 参与者 0
    private int role;
    /**
     * YES and NO values for the relation field; nothing here enforces them.
     */
    public static class Relation {
        public static final int YES = 1;
        public static final int NO = 0;
    }

    private boolean isShareMe;
    private int relation;

    /**
     * Values for userStatus; IS_SHARE_NO_PART (3) goes beyond the three states listed on the field
     * itself.
     */
    public static class UserStatus {
        public static final int NO_HANDLE = 0;
        public static final int ACCEPT = 1;
        public static final int REFUSED = 2;
        public static final int IS_SHARE_NO_PART = 3;//代表只是共享给我，但是我还不属于参与者
    }

    // 0.未处理 1.接受 2.拒绝
    private int userStatus;
    /**
     * Read by both isIsPublic and isPublic and written by both setIsPublic and setPublic, so
     * either accessor pair changes the same state.
     */
    private boolean isPublic;// 是否公开
    /**
     * Returned by getKey, so entries with equal currentDay strings share a key, and a null value
     * becomes a null key.
     */
    private String currentDay;
    private int parentId;
    private String timeZone;
    private int repeatMonth;
    private int repeatYear;
    private long repeatEndTime;
    /**
     * Raw flag returned by getRepeat; isRepeat also demands a nonzero repeat unit before it
     * reports a repeating entry.
     */
    private boolean repeat;// 1:重复，0：不重复
    private int createSource;
    private String other;
    private int dr;
    private String attends;

    /**
     * May be null or empty as set; getColor replaces an empty value with the fallback string in
     * place, while equals and hashCode read this field directly.
     */
    private String color;
    private String repeatCron;
    private int repeatDay;
    private int repeatWeek;
    private int objectType;
    private String objectTypeId;//所属id
    private String objectTypeName;//所属名称
    /**
     * Display strings stored separately from startTime and endTime; nothing here derives one from
     * the other, and both are compared in equals.
     */
    private String showStartTime;
    private String showEndTime;

    // 获取用户信息
    private int memberId;// 用户id
    /**
     * memberId and userName are neither compared in equals nor hashed, so entries that differ only
     * in these owner fields count as equal contents.
     */
    private String userName;

    private int state;
    private String upperTime;
    private String cateTitle;// 颜色对应名称
    private String cateColor;// 颜色
    private String showTime;
    /**
     * initiator, part and files are left out of equals and hashCode, and clone shares them with
     * the copy rather than duplicating them.
     */
    private MemberInfo initiator;
    private Part part;
    private Files files;// 附件信息

    /**
     * unitType through viewUrl are plain stored values outside equals and hashCode, so changing
     * only these does not make areContentsTheSame report a change.
     */
    private int unitType;
    private long qzId;
    private int viewCode;
    private String viewTitle;
    private String viewUrl;

    /**
     * When true, getColor returns the fixed fallback without reading or changing the color field.
     */
    private boolean isFromPhone;//是否是从手机插入的
    private boolean isOtherObjectType;
    /**
     * Defaults to true for new objects and is included in equals and hashCode.
     */
    private boolean showDay = true;
    /**
     * Outside equals and hashCode; clone shares the same instance with the copy.
     */
    private RepeatScheduleRemoveInfo repeatScheduleRemoveInfo;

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

    /**
     * A second getter over the same field as isPublic().
     */
    public boolean isIsPublic() {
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

    /**
     * Phone-inserted entries get the fixed fallback and the field is left alone. Otherwise a null
     * or empty color is overwritten with the same fallback before returning, so the first call
     * mutates the object. For example, take two copies with color null: they are equal, but after
     * getColor on one of them its color holds the fallback while the other's is still null, and
     * equals returns false.
     */
    public String getColor() {
        if (isFromPhone) {
            return "#FF6B37";
        }
        if (TextUtils.isEmpty(color)) {
            color = "#FF6B37";
        }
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

    public boolean isIsShareMe() {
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

    /**
     * True only when the repeat flag is set and at least one of repeatDay, repeatWeek, repeatMonth
     * or repeatYear is nonzero. Repeat true with all four at 0 gives false, while repeat true with
     * repeatWeek 1 gives true; repeatCron and repeatEndTime play no part in the answer.
     */
    public boolean isRepeat() {
        return repeat && (repeatDay != 0 || repeatWeek != 0 || repeatMonth != 0 || repeatYear != 0);
    }

    /**
     * Raw flag without the unit check, so it can be true where isRepeat is false.
     */
    public boolean getRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isOtherObjectType() {
        return isOtherObjectType;
    }

    public void setOtherObjectType(boolean otherObjectType) {
        isOtherObjectType = otherObjectType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getUpperTime() {
        return upperTime;
    }

    public void setUpperTime(String upperTime) {
        this.upperTime = upperTime;
    }

    public String getCateTitle() {
        return cateTitle;
    }

    public void setCateTitle(String cateTitle) {
        this.cateTitle = cateTitle;
    }

    public String getCateColor() {
        return cateColor;
    }

    public void setCateColor(String cateColor) {
        this.cateColor = cateColor;
    }

    public MemberInfo getInitiator() {
        return initiator;
    }

    public void setInitiator(MemberInfo initiator) {
        this.initiator = initiator;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Participants grouped into three lists; any list may be null when never set, and the setters
     * store the given list references as they are.
     */
    public static class Part implements Serializable {
        private List<MemberInfo> wait;
        private List<MemberInfo> refused;
        private List<MemberInfo> accept;

        /**
         * Sets the value of wait.
         *
         * @param wait the wait to set
         */
        public void setWait(List<MemberInfo> wait) {
            this.wait = wait;
        }

        /**
         * Returns the value of wait.
         *
         * @return the value of wait
         */
        public List<MemberInfo> getWait() {
            return wait;
        }

        /**
         * Returns the value of refused.
         *
         * @return the value of refused
         */
        public List<MemberInfo> getRefused() {
            return refused;
        }

        /**
         * Sets the value of refused.
         *
         * @param refused the refused to set
         */
        public void setRefused(List<MemberInfo> refused) {
            this.refused = refused;
        }

        /**
         * Returns the value of accept.
         *
         * @return the value of accept
         */
        public List<MemberInfo> getAccept() {
            return accept;
        }

        /**
         * Sets the value of accept.
         *
         * @param accept the accept to set
         */
        public void setAccept(List<MemberInfo> accept) {
            this.accept = accept;
        }

    }

    /**
     * One participant record. Its memberId is a long and its sid a String, unlike Schedule's int
     * memberId and int sid, so matching the two needs a conversion.
     */
    public static class MemberInfo implements Serializable {
        private String avatar;
        private long memberId;
        private String sid;
        private String userName;
        private int status;
        private long created;
        private int role;
        private long responseTime;
        private boolean hasRead;// 已读

        /**
         * Sets the value of sid.
         *
         * @param sid the sid to set
         */
        public void setSid(String sid) {
            this.sid = sid;
        }

        /**
         * Returns the value of sid.
         *
         * @return the value of sid
         */
        public String getSid() {
            return sid;
        }

        /**
         * Sets the value of userName.
         *
         * @param userName the userName to set
         */
        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Returns the value of userName.
         *
         * @return the value of userName
         */
        public String getUserName() {
            return userName;
        }

        /**
         * Sets the value of avatar.
         *
         * @param avatar the avatar to set
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Returns the value of avatar.
         *
         * @return the value of avatar
         */
        public String getAvatar() {
            return avatar;
        }

        /**
         * Sets the value of memberId.
         *
         * @param memberId the memberId to set
         */
        public void setMemberId(long memberId) {
            this.memberId = memberId;
        }

        /**
         * Returns the value of memberId.
         *
         * @return the value of memberId
         */
        public long getMemberId() {
            return memberId;
        }

        /**
         * Sets the value of status.
         *
         * @param status the status to set
         */
        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Returns the value of status.
         *
         * @return the value of status
         */
        public int getStatus() {
            return status;
        }

        /**
         * Sets the value of created.
         *
         * @param created the created to set
         */
        public void setCreated(long created) {
            this.created = created;
        }

        /**
         * Returns the value of created.
         *
         * @return the value of created
         */
        public long getCreated() {
            return created;
        }

        /**
         * Sets the value of role.
         *
         * @param role the role to set
         */
        public void setRole(int role) {
            this.role = role;
        }

        /**
         * Returns the value of role.
         *
         * @return the value of role
         */
        public int getRole() {
            return role;
        }

        /**
         * Sets the value of responseTime.
         *
         * @param responseTime the responseTime to set
         */
        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        /**
         * Returns the value of responseTime.
         *
         * @return the value of responseTime
         */
        public long getResponseTime() {
            return responseTime;
        }

        /**
         * Sets the value of hasRead.
         *
         * @param hasRead the hasRead to set
         */
        public void setHasRead(boolean hasRead) {
            this.hasRead = hasRead;
        }

        /**
         * Returns the value of hasRead.
         *
         * @return the value of hasRead
         */
        public boolean getHasRead() {
            return hasRead;
        }

        /**
         * Codes for MemberInfo.status; 0, 1 and 2 carry the same numbers as NO_HANDLE, ACCEPT and
         * REFUSED in Schedule.UserStatus, which also defines 3.
         */
        public static class Status {
            //  0未知  1接收 2拒绝
            public static final int UNKNOWN = 0;
            public static final int ACCEPT = 1;
            public static final int REFUSED = 2;
        }
    }

    public RepeatScheduleRemoveInfo getRepeatScheduleRemoveInfo() {
        return repeatScheduleRemoveInfo;
    }

    public void setRepeatScheduleRemoveInfo(RepeatScheduleRemoveInfo repeatScheduleRemoveInfo) {
        this.repeatScheduleRemoveInfo = repeatScheduleRemoveInfo;
    }

    public Part getPart() {
        return part;
    }

    public void setPart(Part part) {
        this.part = part;
    }

    public int getViewCode() {
        return viewCode;
    }

    public void setViewCode(int viewCode) {
        this.viewCode = viewCode;
    }

    public String getViewTitle() {
        return viewTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public long getQzId() {
        return qzId;
    }

    public void setQzId(long qzId) {
        this.qzId = qzId;
    }

    /**
     * Declared apart from the other fields but still compared in equals and hashed in hashCode.
     */
    private int queryMemberId;

    /**
     * Stored flag set through setCrossDay; nothing here computes it from startTime and endTime.
     */
    private boolean crossDay;

    public long getFromTime() {
        return fromTime;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public Files getFiles() {
        return files;
    }

    public void setFiles(Files files) {
        this.files = files;
    }

    /**
     * Compares scalar and string fields one by one. Nested objects and display fields (initiator,
     * part, files, repeatScheduleRemoveInfo, memberId, userName, upperTime, cateTitle, cateColor,
     * showTime, unitType, qzId, viewCode, viewTitle, viewUrl) are left out, so two schedules that
     * differ only there are equal. The getClass test means an instance of a subclass never equals
     * a plain Schedule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Schedule schedule = (Schedule) o;
        return sid == schedule.sid &&
                startTime == schedule.startTime &&
                endTime == schedule.endTime &&
                fromTime == schedule.fromTime &&
                allDayRemindTime == schedule.allDayRemindTime &&
                allDay == schedule.allDay &&
                cate == schedule.cate &&
                remindType == schedule.remindType &&
                important == schedule.important &&
                state == schedule.state &&
                isPublic == schedule.isPublic &&
                parentId == schedule.parentId &&
                repeatEndTime == schedule.repeatEndTime &&
                createSource == schedule.createSource &&
                dr == schedule.dr &&
                repeatDay == schedule.repeatDay &&
                repeatMonth == schedule.repeatMonth &&
                repeatWeek == schedule.repeatWeek &&
                repeatYear == schedule.repeatYear &&
                objectType == schedule.objectType &&
                queryMemberId == schedule.queryMemberId &&
                isShareMe == schedule.isShareMe &&
                relation == schedule.relation &&
                role == schedule.role &&
                userStatus == schedule.userStatus &&
                crossDay == schedule.crossDay &&
                repeat == schedule.repeat &&
                isOtherObjectType == schedule.isOtherObjectType &&
                isCheck == schedule.isCheck &&
                isFromPhone == schedule.isFromPhone &&
                showDay == schedule.showDay &&
                Objects.equals(title, schedule.title) &&
                Objects.equals(address, schedule.address) &&
                Objects.equals(content, schedule.content) &&
                Objects.equals(currentDay, schedule.currentDay) &&
                Objects.equals(timeZone, schedule.timeZone) &&
                Objects.equals(other, schedule.other) &&
                Objects.equals(attends, schedule.attends) &&
                Objects.equals(color, schedule.color) &&
                Objects.equals(repeatCron, schedule.repeatCron) &&
                Objects.equals(objectTypeId, schedule.objectTypeId) &&
                Objects.equals(objectTypeName, schedule.objectTypeName) &&
                Objects.equals(showStartTime, schedule.showStartTime) &&
                Objects.equals(showEndTime, schedule.showEndTime) &&
                Objects.equals(url, schedule.url);
    }

    /**
     * Hashes exactly the field set that equals compares, so equal objects get equal hashes, and a
     * field added to one must be added to the other. Because color is included and getColor may
     * rewrite it, the hash can change after a getColor call, which matters while the object sits
     * in a hash-based collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(sid, title, address, startTime, endTime, fromTime, allDayRemindTime, allDay, content, cate, remindType, important, state, isPublic, currentDay, parentId, timeZone, repeatEndTime, createSource, other, dr, attends, color, repeatCron, repeatDay, repeatMonth, repeatWeek, repeatYear, objectType, objectTypeId, objectTypeName, queryMemberId, isShareMe, relation, showStartTime, showEndTime, role, userStatus, crossDay, repeat, isOtherObjectType, isCheck, url, isFromPhone, showDay);
    }

    /**
     * Shallow copy through Object.clone: primitives and String references are copied, while
     * initiator, part, files and repeatScheduleRemoveInfo are shared with the original, so editing
     * a participant list through the copy also changes the original.
     */
    @NonNull
    @Override
    public Schedule clone() {
        try {
            return (Schedule) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows only sid, title, address, the times, the all-day flag and currentDay, so it is not a
     * full dump of the entry.
     */
    @Override
    public String toString() {
        return "Schedule{" +
                "sid=" + sid +
                ", title='" + title + '\'' +
                ", address='" + address + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", repeatEndTime=" + repeatEndTime +
                ", isAllDay=" + isAllDay() +
                ", currentDay='" + currentDay + '\'' +
                '}';
    }

    public boolean isFromPhone() {
        return isFromPhone;
    }

    public void setFromPhone(boolean fromPhone) {
        isFromPhone = fromPhone;
    }

    /**
     * Reads the day of month of the converted start in the default time zone of
     * Calendar.getInstance, not the timeZone field, then pads to two digits: day 7 gives "07" and
     * day 15 gives "15".
     */
    public String getDay() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(getStartTimeMills());
        int day = instance.get(Calendar.DAY_OF_MONTH);

        return day < 10 ? "0" + day : String.valueOf(day);
    }

    /**
     * Gives 0 for Sunday through 6 for Saturday by subtracting one from Calendar.DAY_OF_WEEK,
     * which runs from 1 (SUNDAY) to 7 (SATURDAY); a Wednesday start gives 4 - 1 = 3. The
     * DAY_OF_WEEK number does not depend on the first-day-of-week setting, and the default time
     * zone applies.
     */
    public int getWeek() {
        Calendar instance = Calendar.getInstance();
        instance.setFirstDayOfWeek(Calendar.SUNDAY);

        instance.setTimeInMillis(getStartTimeMills());
        return instance.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public boolean isShowDay() {
        return showDay;
    }

    public void setShowDay(boolean showDay) {
        this.showDay = showDay;
    }

    /**
     * Passes startTime to DateUtil.getMillisTimestamps; getDay, getWeek and getStartTimestamps use
     * the result as epoch milliseconds.
     */
    public long getStartTimeMills() {
        return DateUtil.getMillisTimestamps(this.startTime);
    }

    /**
     * Same conversion as getStartTimeMills, applied to endTime.
     */
    public long getEndTimeMills() {
        return DateUtil.getMillisTimestamps(this.endTime);
    }

    /**
     * Builds a new Rrule from this schedule on every call, so callers never share one instance.
     */
    public Rrule getRrule() {
        return new Rrule(this);
    }

    /**
     * Start time for IComparable, in the same converted milliseconds as getStartTimeMills.
     */
    @Override
    public long getStartTimestamps() {
        return getStartTimeMills();
    }

    /**
     * Identity check by sid alone; anything that is not a Schedule, including null, is never the
     * same item.
     */
    @Override
    public boolean areItemsTheSame(IDiff newItem) {
        if (newItem != null && newItem instanceof Schedule) {
            Schedule schedule = (Schedule) newItem;
            return this.sid == schedule.getSid();
        }
        return false;
    }

    /**
     * Content check that delegates to equals, so it follows that method's field set and its
     * exact-class rule.
     */
    @Override
    public boolean areContentsTheSame(IDiff newItem) {
        if (newItem != null && newItem instanceof Schedule) {
            return this.equals((Schedule) newItem);
        }
        return false;
    }

    /**
     * Groups by currentDay; a null currentDay yields a null key.
     */
    @Override
    public String getKey() {
        return getCurrentDay();
    }
}
