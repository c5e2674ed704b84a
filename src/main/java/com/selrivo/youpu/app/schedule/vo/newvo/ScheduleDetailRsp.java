/*
 * Carries the full detail of one schedule entry: its times and repeat settings, category, flags,
 * member ids, an initiator, and MemberInfo entries split into three lists. It is a passive bean,
 * since every method only reads or writes one field. Derived values such as showTime,
 * showStartTime, showEndTime and viewCode must therefore be computed and set by whoever builds the
 * object. Initiator, Part and Part.MemberInfo are non-static inner classes, so each instance is
 * created through an enclosing object (rsp.new Initiator(), rsp.new Part(), part.new MemberInfo())
 * and keeps a hidden reference to it.
 */
package com.selrivo.youpu.app.schedule.vo.newvo;

import java.util.List;

/**
 * Unlike CommonFiles, this class does not implement Serializable, and neither do its inner
 * classes.
 */
public class ScheduleDetailRsp {

    /**
     * Kept separately from Initiator.status and MemberInfo.status; nothing here derives one from
     * the others.
     */
    private int userStatus;
    /**
     * sid is an int here but a String in Initiator and MemberInfo, so copying between them needs
     * String.valueOf or Integer.parseInt; the latter throws NumberFormatException on non-numeric
     * text.
     */
    private int sid;
    private String title;
    private String address;
    /**
     * crossDay and repeat are plain stored flags; nothing compares startTime with endTime or reads
     * repeatCron to keep them consistent.
     */
    private boolean crossDay;
    private boolean repeat;
    /**
     * startTime and endTime are raw long values that default to 0; no check here keeps endTime at
     * or after startTime.
     */
    private long startTime;
    private long endTime;
    private int allDayRemindTime;
    private String upperTime;
    private int unitType;
    private boolean allDay;
    private String content;
    private int cate;//日程分类
    private int remindType;
    private boolean important;
    private int state;//状态
    /**
     * Because the getter is named getIsPublic, JavaBeans introspection reports this property as
     * isPublic, not public; isShareMe, isOtherObjectType and isCheck follow the same pattern.
     */
    private boolean isPublic;
    private String currentDay;

    private int parentId;
    private String timeZone;
    /**
     * Independent of endTime and of repeatCron, and 0 when never set.
     */
    private long repeatEndTime;
    private int createSource;
    private String other;
    private String url;
    /**
     * memberId and queryMemberId are separate longs; nothing here compares them, so any relation
     * between them is set by the code that fills the object.
     */
    private long memberId;
    private int qzId;
    private int dr;
    /**
     * Null until setInitiator is called, so callers reading its fields must check for that first.
     */
    private Initiator initiator;
    private String color;
    /**
     * Stored alongside the four repeat int fields below; none of them is parsed or cross-checked
     * here, so changing one does not update the others.
     */
    private String repeatCron;
    private int repeatDay;
    private int repeatMonth;
    private int repeatWeek;
    private int repeatYear;
    /**
     * cateTitle and cateColor sit next to cate and color with no link to them; a caller that
     * changes cate must also reset these two.
     */
    private String cateTitle;
    private String cateColor;
    private int objectType;//对象类型
    private String objectTypeId;//对象类型ID
    private String objectTypeName;
    private long queryMemberId;
    private boolean isShareMe;
    private boolean isOtherObjectType;
    private boolean isCheck;
    private int relation;
    /**
     * showTime, showStartTime and showEndTime are display strings kept apart from the long
     * startTime and endTime; changing the long values does not refresh them.
     */
    private String showTime;
    private String showStartTime;//显示的起始时间
    private String showEndTime;//显示的结束时间
    /**
     * Null until setPart is called; a freshly created Part still has null lists, since its fields
     * have no initial values.
     */
    private Part part;
    private int viewCode;//前端展示值

    private int role;//参与者角色
    /**
     * Describes one person with a participation status, timestamps and a role. Its memberId is a
     * long, matching the outer memberId, unlike MemberInfo, which stores an int.
     */
    public class Initiator
    {
        private String sid;
        private String userName;
        private String avatar;
        private long memberId;
        private int status;//参与状态
        private long created;//收到邀请时间
        private long responseTime;//回应时间
        private int role;//角色
        /**
         * Defaults to false; the getter is getHasRead, so bean tools see the property as hasRead.
         */
        private boolean hasRead;

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getSid() {
            return sid;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserName() {
            return userName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setMemberId(long memberId) {
            this.memberId = memberId;
        }

        public long getMemberId() {
            return memberId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public long getCreated() {
            return created;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return role;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public long getResponseTime() {
            return responseTime;
        }

        public void setHasRead(boolean hasRead) {
            this.hasRead = hasRead;
        }

        public boolean getHasRead() {
            return hasRead;
        }
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getSid() {
        return sid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setAllDayRemindTime(int allDayRemindTime) {
        this.allDayRemindTime = allDayRemindTime;
    }

    public int getAllDayRemindTime() {
        return allDayRemindTime;
    }

    public void setUpperTime(String upperTime) {
        this.upperTime = upperTime;
    }

    public String getUpperTime() {
        return upperTime;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    /**
     * A boolean getter named with get rather than is; JavaBeans accepts either, and the property
     * name stays allDay.
     */
    public boolean getAllDay() {
        return allDay;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getCate() {
        return cate;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public boolean getImportant() {
        return important;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean getIsPublic() {
        return isPublic;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setRepeatEndTime(long repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }

    public long getRepeatEndTime() {
        return repeatEndTime;
    }

    public void setCreateSource(int createSource) {
        this.createSource = createSource;
    }

    public int getCreateSource() {
        return createSource;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getOther() {
        return other;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public int getQzId() {
        return qzId;
    }

    public void setDr(int dr) {
        this.dr = dr;
    }

    public int getDr() {
        return dr;
    }

    /**
     * Stores the given Initiator by reference; that object also refers back to the
     * ScheduleDetailRsp it was created from, which need not be this one.
     */
    public void setInitiator(Initiator initiator) {
        this.initiator = initiator;
    }

    public Initiator getInitiator() {
        return initiator;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setRepeatCron(String repeatCron) {
        this.repeatCron = repeatCron;
    }

    public String getRepeatCron() {
        return repeatCron;
    }

    public void setRepeatDay(int repeatDay) {
        this.repeatDay = repeatDay;
    }

    public int getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatMonth(int repeatMonth) {
        this.repeatMonth = repeatMonth;
    }

    public int getRepeatMonth() {
        return repeatMonth;
    }

    public void setRepeatWeek(int repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    public int getRepeatWeek() {
        return repeatWeek;
    }

    public void setRepeatYear(int repeatYear) {
        this.repeatYear = repeatYear;
    }

    public int getRepeatYear() {
        return repeatYear;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectTypeId(String objectTypeId) {
        this.objectTypeId = objectTypeId;
    }

    public String getObjectTypeId() {
        return objectTypeId;
    }

    public void setObjectTypeName(String objectTypeName) {
        this.objectTypeName = objectTypeName;
    }

    public String getObjectTypeName() {
        return objectTypeName;
    }

    public void setQueryMemberId(long queryMemberId) {
        this.queryMemberId = queryMemberId;
    }

    public long getQueryMemberId() {
        return queryMemberId;
    }

    public void setIsShareMe(boolean isShareMe) {
        this.isShareMe = isShareMe;
    }

    public boolean getIsShareMe() {
        return isShareMe;
    }

    public void setIsOtherObjectType(boolean isOtherObjectType) {
        this.isOtherObjectType = isOtherObjectType;
    }

    public boolean getIsOtherObjectType() {
        return isOtherObjectType;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getRelation() {
        return relation;
    }

    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    /**
     * Groups MemberInfo entries into three independent lists; nothing stops a member from
     * appearing in several of them, or keeps MemberInfo.status in line with the list that holds
     * it.
     */
    public class Part
    {
        private List<MemberInfo> wait;
        private List<MemberInfo> refused;
        private List<MemberInfo> accept;

        public void setWait(List<MemberInfo> wait) {
            this.wait = wait;
        }

        /**
         * Returns the stored list itself, so adding to it changes this Part directly; null until
         * setWait is called.
         */
        public List<MemberInfo> getWait() {
            return wait;
        }

        public List<MemberInfo> getRefused() {
            return refused;
        }

        public void setRefused(List<MemberInfo> refused) {
            this.refused = refused;
        }

        public List<MemberInfo> getAccept() {
            return accept;
        }

        public void setAccept(List<MemberInfo> accept) {
            this.accept = accept;
        }

        /**
         * Needs an existing Part to be created, yet it can be placed in the lists of a different
         * Part without any check.
         */
        public class MemberInfo
        {
            private String sid;
            private String userName;
            private String avatar;
            /**
             * An int here, while Initiator and the outer class keep a long. A long id such as
             * 3000000000 exceeds the int maximum of 2147483647, and a plain cast would wrap it to
             * -1294967296.
             */
            private int memberId;
            private int status;//参与状态
            private long created;//收到邀请时间
            private int role;//角色
            /**
             * responseTime is a long here, as in Initiator.
             */
            private long responseTime;//回应时间
            private boolean hasRead;

            public void setSid(String sid) {
                this.sid = sid;
            }

            public String getSid() {
                return sid;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserName() {
                return userName;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setMemberId(int memberId) {
                this.memberId = memberId;
            }

            public int getMemberId() {
                return memberId;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getStatus() {
                return status;
            }

            public void setCreated(long created) {
                this.created = created;
            }

            public long getCreated() {
                return created;
            }

            public void setRole(int role) {
                this.role = role;
            }

            public int getRole() {
                return role;
            }

            public void setResponseTime(long responseTime) {
                this.responseTime = responseTime;
            }

            public long getResponseTime() {
                return responseTime;
            }

            public void setHasRead(boolean hasRead) {
                this.hasRead = hasRead;
            }

            public boolean getHasRead() {
                return hasRead;
            }
        }
    }

    /**
     * Stores the Part by reference; its MemberInfo lists are neither copied nor checked.
     */
    public void setPart(Part part) {
        this.part = part;
    }

    public Part getPart() {
        return part;
    }

    /**
     * Only stored and returned; nothing here computes it from state, role or any other field.
     */
    public void setViewCode(int viewCode) {
        this.viewCode = viewCode;
    }

    public int getViewCode() {
        return viewCode;
    }

    public void setCateTitle(String cateTitle) {
        this.cateTitle = cateTitle;
    }

    public String getCateTitle() {
        return cateTitle;
    }

    public void setCateColor(String cateColor) {
        this.cateColor = cateColor;
    }

    public String getCateColor() {
        return cateColor;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getShowTime() {
        return showTime;
    }

    /**
     * Sets only the flag; startTime and endTime are left as they are.
     */
    public void setCrossDay(boolean crossDay) {
        this.crossDay = crossDay;
    }

    public boolean getCrossDay() {
        return crossDay;
    }

    /**
     * Sets only the flag; repeatCron, the repeat counters and repeatEndTime are not touched, so
     * turning repeat off leaves their old values in place.
     */
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean getRepeat() {
        return repeat;
    }
}
