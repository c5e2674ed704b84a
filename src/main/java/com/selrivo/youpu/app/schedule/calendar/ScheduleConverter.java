/*
 * Converts schedule records between three shapes: the DbSchedule kept locally, the shared Schedule
 * model, and the NewScheduleData exchanged with the server. It also builds a partial Schedule from
 * a ScheduleAcceptNoticeBean. All methods are static and keep no state; each one builds a new
 * target object and copies fields through setters. The server shape stores flags as 1/0 ints or
 * "1"/"0" strings and stores times and ids as strings. The NewScheduleData pair therefore turns
 * those into booleans and numbers and back, and hands participants to the member helpers.
 */
package com.selrivo.youpu.app.schedule.calendar;

import android.text.TextUtils;

import com.selrivo.youpu.app.schedule.vo.DbSchedule;
import com.selrivo.youpu.app.schedule.vo.ScheduleAcceptNoticeBean;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.NewScheduleData;
import com.galnovex.chaoke.base.esn.vo.Schedule;
import com.galnovex.chaoke.base.esn.vo.ScheduleMember;
import com.galnovex.chaoke.base.esn.vo.ScheduleUser;

import java.util.ArrayList;
import java.util.List;

public class ScheduleConverter {

    /**
     * Copies each listed field into a new Schedule, with no null check on dbSchedule. Fields not
     * set here, such as initiator, participants, qzId, showTime and upperTime, are left as a new
     * Schedule leaves them. A field added to both types must be added here and in toDbSchedule, or
     * it will not survive a save and reload.
     */
    public static Schedule toSchedule(DbSchedule dbSchedule) {
        Schedule schedule = new Schedule();
        schedule.setSid(dbSchedule.getSid());
        schedule.setTitle(dbSchedule.getTitle());
        schedule.setAddress(dbSchedule.getAddress());
        schedule.setStartTime(dbSchedule.getStartTime());
        schedule.setEndTime(dbSchedule.getEndTime());
        schedule.setAllDayRemindTime(dbSchedule.getAllDayRemindTime());
        schedule.setAllDay(dbSchedule.isAllDay());
        schedule.setContent(dbSchedule.getContent());
        schedule.setCate(dbSchedule.getCate());
        schedule.setRemindType(dbSchedule.getRemindType());
        schedule.setImportant(dbSchedule.isImportant());
        schedule.setState(dbSchedule.getState());
        schedule.setIsPublic(dbSchedule.isPublic());
        schedule.setCurrentDay(dbSchedule.getCurrentDay());
        schedule.setParentId(dbSchedule.getParentId());
        schedule.setTimeZone(dbSchedule.getTimeZone());
        schedule.setRepeatEndTime(dbSchedule.getRepeatEndTime());
        schedule.setCreateSource(dbSchedule.getCreateSource());
        schedule.setOther(dbSchedule.getOther());
        schedule.setDr(dbSchedule.getDr());
        schedule.setAttends(dbSchedule.getAttends());
        schedule.setColor(dbSchedule.getColor());
        schedule.setRepeatCron(dbSchedule.getRepeatCron());
        schedule.setRepeatDay(dbSchedule.getRepeatDay());
        schedule.setRepeatMonth(dbSchedule.getRepeatMonth());
        schedule.setRepeatWeek(dbSchedule.getRepeatWeek());
        schedule.setRepeatYear(dbSchedule.getRepeatYear());
        schedule.setObjectType(dbSchedule.getObjectType());
        schedule.setObjectTypeId(dbSchedule.getObjectTypeId());
        schedule.setObjectTypeName(dbSchedule.getObjectTypeName());
        schedule.setQueryMemberId(dbSchedule.getQueryMemberId());
        schedule.setIsShareMe(dbSchedule.isShareMe());
        schedule.setRelation(dbSchedule.getRelation());
        schedule.setShowStartTime(dbSchedule.getShowStartTime());
        schedule.setShowEndTime(dbSchedule.getShowEndTime());
        schedule.setRole(dbSchedule.getRole());
        schedule.setUserStatus(dbSchedule.getUserStatus());
        schedule.setCrossDay(dbSchedule.isCrossDay());
        schedule.setRepeat(dbSchedule.isRepeat());
        schedule.setOtherObjectType(dbSchedule.isOtherObjectType());
        schedule.setCheck(dbSchedule.isCheck());
        schedule.setUrl(dbSchedule.getUrl());
        schedule.setFromTime(dbSchedule.getFromTime());
        return schedule;
    }

    /**
     * Mirror of toSchedule with the same field list in the other direction. Only these fields
     * reach the DbSchedule; initiator, participants, qzId, view fields and category title and
     * color are not carried.
     */
    public static DbSchedule toDbSchedule(Schedule schedule) {
        DbSchedule dbSchedule = new DbSchedule();
        dbSchedule.setSid(schedule.getSid());
        dbSchedule.setTitle(schedule.getTitle());
        dbSchedule.setAddress(schedule.getAddress());
        dbSchedule.setStartTime(schedule.getStartTime());
        dbSchedule.setEndTime(schedule.getEndTime());
        dbSchedule.setAllDayRemindTime(schedule.getAllDayRemindTime());
        dbSchedule.setAllDay(schedule.isAllDay());
        dbSchedule.setContent(schedule.getContent());
        dbSchedule.setCate(schedule.getCate());
        dbSchedule.setRemindType(schedule.getRemindType());
        dbSchedule.setImportant(schedule.isImportant());
        dbSchedule.setState(schedule.getState());
        dbSchedule.setIsPublic(schedule.isIsPublic());
        dbSchedule.setCurrentDay(schedule.getCurrentDay());
        dbSchedule.setParentId(schedule.getParentId());
        dbSchedule.setTimeZone(schedule.getTimeZone());
        dbSchedule.setRepeatEndTime(schedule.getRepeatEndTime());
        dbSchedule.setCreateSource(schedule.getCreateSource());
        dbSchedule.setOther(schedule.getOther());
        dbSchedule.setDr(schedule.getDr());
        dbSchedule.setAttends(schedule.getAttends());
        dbSchedule.setColor(schedule.getColor());
        dbSchedule.setRepeatCron(schedule.getRepeatCron());
        dbSchedule.setRepeatDay(schedule.getRepeatDay());
        dbSchedule.setRepeatMonth(schedule.getRepeatMonth());
        dbSchedule.setRepeatWeek(schedule.getRepeatWeek());
        dbSchedule.setRepeatYear(schedule.getRepeatYear());
        dbSchedule.setObjectType(schedule.getObjectType());
        dbSchedule.setObjectTypeId(schedule.getObjectTypeId());
        dbSchedule.setObjectTypeName(schedule.getObjectTypeName());
        dbSchedule.setQueryMemberId(schedule.getQueryMemberId());
        dbSchedule.setIsShareMe(schedule.isIsShareMe());
        dbSchedule.setRelation(schedule.getRelation());
        dbSchedule.setShowStartTime(schedule.getShowStartTime());
        dbSchedule.setShowEndTime(schedule.getShowEndTime());
        dbSchedule.setRole(schedule.getRole());
        dbSchedule.setUserStatus(schedule.getUserStatus());
        dbSchedule.setCrossDay(schedule.isCrossDay());
        dbSchedule.setRepeat(schedule.isRepeat());
        dbSchedule.setOtherObjectType(schedule.isOtherObjectType());
        dbSchedule.setCheck(schedule.isCheck());
        dbSchedule.setUrl(schedule.getUrl());
        dbSchedule.setFromTime(schedule.getFromTime());
        return dbSchedule;
    }

    /**
     * Converts element by element in the same order. A null or empty input gives null, not an
     * empty list, so callers must null-check the result. Null elements are not skipped and are
     * passed on to toDbSchedule.
     */
    public static List<DbSchedule> toDbScheduleList(List<Schedule> scheduleList) {
        if (scheduleList == null || scheduleList.size() == 0) {
            return null;
        }
        List<DbSchedule> dbScheduleList = new ArrayList<>(scheduleList.size());
        for (Schedule schedule : scheduleList) {
            dbScheduleList.add(toDbSchedule(schedule));
        }
        return dbScheduleList;
    }

    /**
     * Same rules as toDbScheduleList in the other direction: null for null or empty input, and one
     * Schedule per element in order. Null elements are passed on to toSchedule.
     */
    public static List<Schedule> toScheduleList(List<DbSchedule> dbSchedule) {
        if (dbSchedule == null || dbSchedule.size() == 0) {
            return null;
        }
        List<Schedule> scheduleList = new ArrayList<>(dbSchedule.size());
        for (DbSchedule schedule : dbSchedule) {
            scheduleList.add(toSchedule(schedule));
        }
        return scheduleList;
    }

    /**
     * Builds a Schedule from server data and turns its string and int encodings into typed values;
     * returns null for null data.
     */
    public static Schedule fromNewScheduleData(NewScheduleData data) {
        if (data == null) {
            return null;
        }
        Schedule schedule = new Schedule();
        schedule.setSid(data.getId());
        schedule.setTitle(data.getTitle());
        schedule.setAddress(data.getAddr());
        // Start and end times arrive as strings and are parsed with 0 given as the fallback.
        // toNewScheduleData writes them back with String.valueOf, so a value of 12345 goes out as
        // "12345" and is read back as 12345.
        schedule.setStartTime(StringUtil.parseLong(data.getStart_time(), 0L));
        schedule.setEndTime(StringUtil.parseLong(data.getEnd_time(), 0L));
        schedule.setShowTime(data.getShow_time());
        schedule.setShowStartTime(data.getShow_start_time());
        schedule.setShowEndTime(data.getShow_end_time());
        // Only the int 1 counts as true; 0, 2 or any other value gives false. The same rule holds
        // for the other-object-type, share-me and check flags below.
        schedule.setAllDay(data.getIs_all_day() == 1);
        schedule.setAllDayRemindTime(data.getAll_day_remind_time());
        // The int remind time is kept as a decimal string in upperTime, and toNewScheduleData
        // parses it back with fallback 0. For example, 15 becomes "15" and returns as 15.
        schedule.setUpperTime(String.valueOf(data.getRemindTime()));
        schedule.setRemindType(data.getRemind_type());
        schedule.setContent(data.getContent());
        schedule.setCate(data.getCate());
        schedule.setCateTitle(data.getCateTitle());
        schedule.setCateColor(data.getCateColor());
        // TextUtils.equals accepts null, so a missing is_public gives false. Only the exact string
        // "1" gives true; "true" or " 1" give false. is_important follows the same rule.
        schedule.setIsPublic(TextUtils.equals(data.getIs_public(), "1"));
        schedule.setParentId(StringUtil.parseInt(data.getParent_id(), 0));
        schedule.setOther(data.getOther());
        schedule.setInitiator(toMemberInfo(data.getInitiator()));
        schedule.setMemberId(data.getMember_id());
        // Participants are converted only when the server sent a part object; otherwise the
        // Schedule's part is not set. Each of accept, refused and wait keeps its own null-or-list
        // result from toMemberInfoList.
        ScheduleMember part = data.getPart();
        if (null != part) {
            Schedule.Part schedulePart = new Schedule.Part();
            schedulePart.setAccept(toMemberInfoList(part.getAccept()));
            schedulePart.setRefused(toMemberInfoList(part.getRefused()));
            schedulePart.setWait(toMemberInfoList(part.getWait()));
            schedule.setPart(schedulePart);
        }
        // Role, and relation below, arrive as strings and are parsed to int with 0 given as the
        // fallback, as parent_id is above.
        schedule.setRole(StringUtil.parseInt(data.getRole(), 0));
        schedule.setObjectTypeName(data.getObjTypeName());
        schedule.setOtherObjectType(data.getIsOtherObjType() == 1);
        schedule.setIsShareMe(data.getIsShareMe() == 1);
        schedule.setRelation(StringUtil.parseInt(data.getRelation(), 0));
        schedule.setCheck(data.getIsCheck() == 1);
        schedule.setUserStatus(data.getMemberCurrenStatus());
        schedule.setViewCode(data.getViewCode());
        schedule.setViewTitle(data.getViewTitle());
        schedule.setViewUrl(data.getViewUrl());
        schedule.setRepeatEndTime(StringUtil.parseLong(data.getRepeat_end_time(), 0L));
        schedule.setImportant(TextUtils.equals(data.getIs_important(), "1"));
        schedule.setCreateSource(data.getCreate_source());
        schedule.setUrl(data.getUrl());
        // qzId arrives as a string and is parsed to long with fallback 0; toNewScheduleData sends
        // it back as its decimal string.
        schedule.setQzId(StringUtil.parseLong(data.getQzId(), 0L));
        schedule.setFromPhone(data.isFromPhone());
        schedule.setShowDay(data.isShowDay());
        return schedule;
    }

    /**
     * Fills only the fields a notice carries: qzid, address, start and end time, title, content
     * and sid. Everything else is left as a new Schedule leaves it.
     */
    public static Schedule fromAcceptNotice(ScheduleAcceptNoticeBean data) {
        if (data == null) {
            return null;
        }
        Schedule schedule = new Schedule();
        // Long.parseLong takes no fallback here, so a null or non-numeric qzid throws
        // NumberFormatException out of this method.
        schedule.setQzId(Long.parseLong(data.getQzid()));
        schedule.setAddress(data.getAddress());
        schedule.setStartTime(data.getStartTime());
        schedule.setEndTime(data.getEndTime());
        schedule.setTitle(data.getTitle());
        schedule.setContent(data.getContent());
        // The sid is narrowed to int by a cast, so a value outside the int range does not keep its
        // number.
        schedule.setSid((int) data.getSid());
        return schedule;
    }

    /**
     * Maps one server user to a MemberInfo. The refused flag becomes status 2 when it is exactly
     * "1" and 0 otherwise, and has_read is true only for "1". toScheduleUser reverses this, so
     * status 2 survives a round trip and any other status comes back as 0.
     */
    public static Schedule.MemberInfo toMemberInfo(ScheduleUser user) {
        if (user == null) {
            return null;
        }
        Schedule.MemberInfo memberInfo = new Schedule.MemberInfo();
        memberInfo.setUserName(user.getName());
        memberInfo.setAvatar(user.getAvatar());
        memberInfo.setMemberId(user.getMember_id());
        memberInfo.setStatus(TextUtils.equals(user.getRefused(), "1") ? 2 : 0);
        memberInfo.setHasRead(TextUtils.equals(user.getHas_read(), "1"));
        return memberInfo;
    }

    /**
     * Null input gives null, and an empty list gives a new empty list. Null entries are dropped
     * with order kept, so three users with one null produce two MemberInfo objects.
     */
    public static List<Schedule.MemberInfo> toMemberInfoList(List<ScheduleUser> scheduleUserList) {
        if (scheduleUserList == null) {
            return null;
        }
        List<Schedule.MemberInfo> list = new ArrayList<>();
        for (ScheduleUser user : scheduleUserList) {
            if (user == null) {
                continue;
            }
            list.add(toMemberInfo(user));
        }
        return list;
    }

    /**
     * Reverse of fromNewScheduleData: booleans become 1/0 ints or "1"/"0" strings, and numbers
     * become decimal strings. A parentId, role or qzId of 0 is therefore sent as "0", not left
     * out. Returns null for a null schedule.
     */
    public static NewScheduleData toNewScheduleData(Schedule schedule) {
        if (schedule == null) {
            return null;
        }
        NewScheduleData data = new NewScheduleData();
        data.setId(schedule.getSid());
        data.setTitle(schedule.getTitle());
        data.setAddr(schedule.getAddress());
        data.setStart_time(String.valueOf(schedule.getStartTime()));
        data.setEnd_time(String.valueOf(schedule.getEndTime()));
        data.setShow_time(schedule.getShowTime());
        data.setShow_start_time(schedule.getShowStartTime());
        data.setShow_end_time(schedule.getShowEndTime());
        data.setIs_all_day(schedule.isAllDay() ? 1 : 0);
        data.setAll_day_remind_time(schedule.getAllDayRemindTime());
        // upperTime goes back to an int with fallback 0, so a null or non-numeric upperTime is not
        // kept as is.
        data.setRemindTime(StringUtil.parseInt(schedule.getUpperTime(), 0));
        data.setRemind_type(schedule.getRemindType());
        data.setContent(schedule.getContent());
        data.setCate(schedule.getCate());
        data.setCateTitle(schedule.getCateTitle());
        data.setCateColor(schedule.getCateColor());
        data.setIs_public(schedule.isPublic() ? "1" : "0");
        data.setParent_id(String.valueOf(schedule.getParentId()));
        data.setOther(schedule.getOther());
        data.setInitiator(toScheduleUser(schedule.getInitiator()));
        data.setMember_id(schedule.getMemberId());
        // The server part object is created only when the Schedule has one. Each list goes through
        // toScheduleUserList, which drops null entries.
        Schedule.Part part = schedule.getPart();
        if (part != null) {
            ScheduleMember scheduleMember = new ScheduleMember();
            scheduleMember.setAccept(toScheduleUserList(part.getAccept()));
            scheduleMember.setRefused(toScheduleUserList(part.getRefused()));
            scheduleMember.setWait(toScheduleUserList(part.getWait()));
            data.setPart(scheduleMember);
        }
        data.setRole(String.valueOf(schedule.getRole()));
        data.setObjTypeName(schedule.getObjectTypeName());
        data.setIsOtherObjType(schedule.isOtherObjectType() ? 1 : 0);
        data.setIsShareMe(schedule.isIsShareMe() ? 1 : 0);
        data.setRelation(String.valueOf(schedule.getRelation()));
        data.setIsCheck(schedule.isCheck() ? 1 : 0);
        data.setMemberCurrenStatus(schedule.getUserStatus());
        data.setViewCode(schedule.getViewCode());
        data.setViewTitle(schedule.getViewTitle());
        data.setViewUrl(schedule.getViewUrl());
        data.setRepeat_end_time(String.valueOf(schedule.getRepeatEndTime()));
        data.setIs_important(schedule.isImportant() ? "1" : "0");
        data.setCreate_source(schedule.getCreateSource());
        data.setUrl(schedule.getUrl());
        data.setQzId(String.valueOf(schedule.getQzId()));
        data.setFromPhone(schedule.isFromPhone());
        data.setShowDay(schedule.isShowDay());
        // Files are written only in this direction; fromNewScheduleData does not read them, so
        // they do not come back from server data through this class.
        data.setFiles(schedule.getFiles());
        return data;
    }

    /**
     * Puts a MemberInfo back into server form. memberId is narrowed to int by a cast, and status 2
     * is the only value written as refused "1".
     */
    public static ScheduleUser toScheduleUser(Schedule.MemberInfo info) {
        if (info == null) {
            return null;
        }
        ScheduleUser scheduleUser = new ScheduleUser();
        scheduleUser.setName(info.getUserName());
        scheduleUser.setAvatar(info.getAvatar());
        scheduleUser.setMember_id((int) info.getMemberId());
        scheduleUser.setRefused(info.getStatus() == 2 ? "1" : "0");
        scheduleUser.setHas_read(info.getHasRead() ? "1" : "0");
        return scheduleUser;
    }

    /**
     * Same rules as toMemberInfoList: null gives null, empty gives an empty list, and null entries
     * are skipped with order kept.
     */
    public static List<ScheduleUser> toScheduleUserList(List<Schedule.MemberInfo> memberInfoList) {
        if (memberInfoList == null) {
            return null;
        }
        List<ScheduleUser> list = new ArrayList<>();
        for (Schedule.MemberInfo info : memberInfoList) {
            if (info == null) {
                continue;
            }
            list.add(toScheduleUser(info));
        }
        return list;
    }
}
