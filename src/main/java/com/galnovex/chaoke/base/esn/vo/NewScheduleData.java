/*
 * Holds one schedule entry as Gson parses it from JSON: fields marked @SerializedName read
 * snake_case keys, and the other fields read keys equal to their own names. ScheduleColumns names
 * the columns of schedule_table. Each new instance draws a random UUID as ukey, and getUid joins
 * ukey with the server id, so an entry's identity rests on both values. getDay and getWeek read
 * start_time as Unix seconds, and getCateTitle falls back to a resource string. clone copies a
 * chosen subset of fields into a fresh instance, while equals and hashCode cover the same set of
 * fields: every field except files, showDay and the stored uid.
 */
package com.galnovex.chaoke.base.esn.vo;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;
import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.UUID;

/**
 * 类描述：日程数据
 */
public class NewScheduleData extends BaseObservable implements Serializable, Cloneable {

    /**
     * 日程表的名称
     */
    public static final String TABLE_NAME = "schedule_table";
    /**
     * These initial values apply to a new instance. Because Gson uses the no-argument constructor,
     * they also remain for any field the parsed JSON leaves out.
     */
    private int remindTime = 60;
    /**
     * allDayRemindTime and all_day_remind_time are two separate fields that both default to 6, and
     * each has its own accessors. Setting one does not change the other, and both are copied by
     * clone and compared in equals.
     */
    private int allDayRemindTime = 6;
    /**
     * Reads the JSON key qz_id as a String, and clone copies it.
     */
    @SerializedName("qz_id")
    private String qzId;
    /**
     * 网络唯一id
     */
    private String ukey = UUID.randomUUID().toString();
    /**
     * 服务器唯一id,ESN服务器生成的一个id
     */
    private int id;
    /**
     * 本地唯一的id
     */
    private String uid = ukey + id;
    /**
     * subId and parent_id are compared in equals but are not copied by clone, so a clone holds 0
     * and null here.
     */
    private int subId;
    private String parent_id;
    /**
     * 头像
     */
    private String avatar;
    /**
     * 标题
     */
    private String title;
    /**
     * 开始时间
     */
    private String start_time;
    /**
     * 结束时间
     */
    private String end_time;
    /**
     * 地址
     */
    private String addr;
    /**
     * 是否是全天
     */
    private int is_all_day;
    /**
     * 会员id
     */
    private int member_id;
    /**
     * 是否是在一起的
     */
    private String is_together;
    /**
     * 是否可以公开
     */
    private String is_public;
    /**
     * 是否私密日程至多自己可见
     */
    private int is_private = 1;


    /**日程类型*/
    private int cate = 1;

    /**
     * showDay is left out of equals, hashCode and clone, so a clone starts with true whatever the
     * original holds.
     */
    public boolean isShowDay() {
        return showDay;
    }

    public void setShowDay(boolean showDay) {
        this.showDay = showDay;
    }

    /** 是否显示日期，默认显示*/
    private boolean showDay = true;
    /**
     * 发起人id
     */
    private int initiator_id;
    /**
     * 是否重要
     */
    private String is_important;
    //日程类型
    private String role;
    //详细查看的url
    private String url;
    /**
     * 内容
     */
    private String content;
    /**
     * 重复日程结束时间
     */
    private String repeat_end_time;
    /**
     * 提醒类型
     */
    private int remind_type;
    /**
     * beforeId and nextId are plain ints; clone copies them and equals compares them.
     */
    private int beforeId;
    private int nextId;
    /**
     * Read and written through getMyStatus and setMyStatus. clone does not copy it, so a clone
     * holds 0.
     */
    private int mystatus = 0;
    private String key;
    /**
     * initiator, part and attachs are compared through their own equals methods, and a clone
     * points at the same objects.
     */
    private ScheduleUser initiator;
    private ScheduleMember part;
    private Files attachs;
    /**
     * The boolean isChecked and the int isCheck below are separate fields with separate accessors.
     * Both take part in equals, and clone copies neither.
     */
    private boolean isChecked;
    private int objTypeId;
    private int isOtherObjType;
    //是否转发日程
    private int isShareMe;
    /**
     * 与日程的关系
     */
    private String relation;
    private int isCheck;
    private int memberCurrenStatus;
    /**
     * type and role are each named in ScheduleColumns, but clone copies only role and leaves type
     * at 0.
     */
    private int type;
    /**
     * 日程创建来源
     */
    private int create_source = 0;
    private int all_day_remind_time = 6;
    /**
     * Its accessors are isFromPhone and setFromPhone, and clone does not copy it.
     */
    private boolean isFromPhone = false;

    /**
     * 日程所属的对象，日程的分类
     */
    private String objTypeName;
    /**
     * files and attachs are both of type Files. clone shares both references, but equals and
     * hashCode look only at attachs, so two entries that differ only in files are equal.
     */
    private Files files;
    private String other;
    /**
     * rrule and repeat_end_time are plain strings; clone copies repeat_end_time but not rrule.
     */
    private String rrule;
    /**
     * groupId and discussionGroupId are compared in equals, and clone leaves them null.
     */
    private String groupId;
    private String discussionGroupId;
    /** 超客任务知识库详情地址 */
    private String knowledgeUrl;
    /**
     * Reads the JSON key cate_title. The initializer looks up the default title in string
     * resources through ESNBaseApplication.getContext() on every construction, including each
     * clone.
     */
    @SerializedName("cate_title")
    private String cateTitle = ESNBaseApplication.getContext().getResources().getString(BaseResourceIds.StringResources.new_schedule_type_work);
    /**
     * Holds the default category color as a hex string. Unlike cateTitle it has no fallback in its
     * getter, so a null or empty value is returned as it is.
     */
    @SerializedName("cate_color")
    private String cateColor = "#00c7e6";
    @SerializedName("view_url")
    private String viewUrl;
    @SerializedName("view_title")
    private String viewTitle;
    @SerializedName("view_code")
    private int viewCode;

    /**
     * The show_* strings are only stored and compared here; getDay and getWeek read start_time
     * instead.
     */
    private String show_start_time;
    private String show_end_time;
    private String show_time;

    public String getQzId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }

    public Files getFiles() {
        return files;
    }

    public void setFiles(Files files) {
        this.files = files;
    }

    public String getIs_important() {
        return is_important;
    }

    public void setIs_important(String is_important) {
        this.is_important = is_important;
    }

    /**
     * Built again on each call from the current ukey and id, with no separator between them. For
     * example, ukey "a1" with id 2 gives "a12", and so does ukey "a" with id 12. A new instance
     * has id 0, so its uid ends in "0" until setId is called.
     */
    public String getUid() {
        // 本地日程主键由ukey和服务器id组成
        return ukey + id;
    }

    /**
     * The stored value is not read by getUid, equals or hashCode, which all use ukey and id.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getIs_all_day() {
        return is_all_day;
    }

    public void setIs_all_day(int isAllDay) {
        this.is_all_day = isAllDay;
    }

    public int getBeforeId() {
        return beforeId;
    }

    public void setBeforeId(int beforeId) {
        this.beforeId = beforeId;
    }

    public int getNextId() {
        return nextId;
    }

    public void setNextId(int nextId) {
        this.nextId = nextId;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    public int getAllDayRemindTime() {
        return allDayRemindTime;
    }

    public void setAllDayRemindTime(int allDayRemindTime) {
        this.allDayRemindTime = allDayRemindTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ScheduleUser getInitiator() {
        return initiator;
    }

    public void setInitiator(ScheduleUser initiator) {
        this.initiator = initiator;
    }

    public String getIs_public() {
        return is_public;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public int getIs_private() {
        return is_private;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public ScheduleMember getPart() {
        return part;
    }

    public void setPart(ScheduleMember part) {
        this.part = part;
    }

    /**
     * Returns the list itself, so changes made through it alter this entry and any clone that
     * shares the list.
     */
    public ArrayList<ScheduleUser> getAll_member() {
        return all_member;
    }

    public void setAll_member(ArrayList<ScheduleUser> all_member) {
        this.all_member = all_member;
    }

    /**
     * Starts as an empty list and becomes null only if it is explicitly set to null.
     */
    private ArrayList<ScheduleUser> all_member = new ArrayList<ScheduleUser>();

    public String getIs_together() {
        return is_together;
    }

    public void setIs_together(String isTogether) {
        this.is_together = isTogether;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String endTime) {
        this.end_time = endTime;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String startTime) {
        this.start_time = startTime;
    }

    public String getShow_start_time() {
        return show_start_time;
    }

    public void setShow_start_time(String show_start_time) {
        this.show_start_time = show_start_time;
    }

    public String getShow_end_time() {
        return show_end_time;
    }

    public void setShow_end_time(String show_end_time) {
        this.show_end_time = show_end_time;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getId() {
        return id;
    }

    /**
     * Changing id also changes getUid, equals and hashCode, because the uid is computed from ukey
     * and id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int memberId) {
        this.member_id = memberId;
    }

    public Files getAttachs() {
        return attachs;
    }

    public void setAttachs(Files attachs) {
        this.attachs = attachs;
    }

    public int getInitiator_id() {
        return initiator_id;
    }

    public void setInitiator_id(int initiatorId) {
        this.initiator_id = initiatorId;
    }

    public String getUkey() {
        return ukey;
    }

    /**
     * Replacing ukey changes getUid, equals and hashCode, so an instance held in a hash-based
     * collection must not have it changed.
     */
    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public int getRemind_type() {
        return remind_type;
    }

    public void setRemind_type(int remindType) {
        this.remind_type = remindType;
    }

    public String getRepeat_end_time() {
        return repeat_end_time;
    }

    public void setRepeat_end_time(String repeatEndTime) {
        this.repeat_end_time = repeatEndTime;
    }

    public String getRole() {
        return role;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getObjTypeId() {
        return objTypeId;
    }

    public void setObjTypeId(int objTypeId) {
        this.objTypeId = objTypeId;
    }

    public int getCreate_source() {
        return create_source;
    }

    public void setCreate_source(int create_source) {
        this.create_source = create_source;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDiscussionGroupId() {
        return discussionGroupId;
    }

    public void setDiscussionGroupId(String discussionGroupId) {
        this.discussionGroupId = discussionGroupId;
    }

    public int getIsOtherObjType() {
        return isOtherObjType;
    }

    public void setIsOtherObjType(int isOtherObjType) {
        this.isOtherObjType = isOtherObjType;
    }

    public int getIsShareMe() {
        return isShareMe;
    }

    public void setIsShareMe(int isShareMe) {
        this.isShareMe = isShareMe;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }


    public String getObjTypeName() {
        return objTypeName;
    }

    public void setObjTypeName(String objTypeName) {
        this.objTypeName = objTypeName;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public int getMemberCurrenStatus() {
        return memberCurrenStatus;
    }

    public void setMemberCurrenStatus(int memberCurrenStatus) {
        this.memberCurrenStatus = memberCurrenStatus;
    }

    public int getAll_day_remind_time() {
        return all_day_remind_time;
    }

    public void setAll_day_remind_time(int all_day_remind_time) {
        this.all_day_remind_time = all_day_remind_time;
    }

    public boolean isFromPhone() {
        return isFromPhone;
    }

    public void setFromPhone(boolean isFromPhone) {
        this.isFromPhone = isFromPhone;
    }

    public String getRrule() {
        return rrule;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public String getKnowledgeUrl() {
        return knowledgeUrl;
    }

    public void setKnowledgeUrl(String knowledgeUrl) {
        this.knowledgeUrl = knowledgeUrl;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one yields the resource default. The
     * fallback exists only in this getter: equals, hashCode and clone use the raw field. An entry
     * holding "" and one holding the default text therefore return the same title here but are not
     * equal.
     */
    public String getCateTitle() {
        if(TextUtils.isEmpty(cateTitle)){
            return ESNBaseApplication.getContext().getResources().getString(BaseResourceIds.StringResources.new_schedule_type_work);
        }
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

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getViewTitle() {
        return viewTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    public int getViewCode() {
        return viewCode;
    }

    public void setViewCode(int viewCode) {
        this.viewCode = viewCode;
    }

    /**
     * Reads start_time as Unix seconds and multiplies by 1000 to get milliseconds, then takes the
     * day of month in the device's default time zone. A null or non-numeric start_time makes
     * Long.parseLong throw NumberFormatException.
     */
    public String getDay() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(start_time)*1000);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Pads the day to two digits: day 5 gives "05" and day 23 gives "23".
        if (day < 10) {
            return "0"+day;
        }else{
            return String.valueOf(day);
        }

    }

    /**
     * Uses the same parsing and time zone as getDay and returns Calendar's DAY_OF_WEEK, from 1 for
     * Sunday through 7 for Saturday.
     */
    public int getWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(start_time)*1000);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getMyStatus() {
        return mystatus;
    }

    public void setMyStatus(int mystatus) {
        this.mystatus = mystatus;
    }

    /**
     * 日程表的列名
     */
    public static final class ScheduleColumns {
        /**
         * 数据库id
         */
        public static final String UID = "uid";
        /**
         * 网络唯一id
         */
        public static final String UKEY = "ukey";
        /**
         * 服务器生成的id
         */
        public static final String ID = "id";
        /**
         * 头像
         */
        public static final String AVATAR = "avatar";
        /**
         * 标题
         */
        public static final String TITLE = "title";
        /**
         * URL
         */
        public static final String URL = "url";
        /**
         * 开始时间
         */
        public static final String START_TIME = "start_time";
        /**
         * 结束时间
         */
        public static final String END_TIME = "end_time";
        /**
         * 地址
         */
        public static final String ADDR = "addr";
        /**
         * 是否全天
         */
        public static final String IS_ALL_DAY = "is_all_day";
        /**
         * 是否和大家一起
         */
        public static final String IS_TOGETHER = "is_together";
        /**
         * 是否pubilc
         */
        public static final String IS_PUBLIC = "is_public";
        /**
         * 是否重要
         */
        public static final String IS_IMPORTANT = "is_important";
        /**
         * 用户id
         */
        public static final String MEMBER_ID = "member_id";
        /**
         * These are plain column-name strings equal to the role and type field names.
         */
        public static final String ROLE = "role";
        public static final String TYPE = "type";
    }



    /**
     * Builds a new instance instead of calling super.clone, so no CloneNotSupportedException can
     * occur. Only the fields set below are copied. subId, parent_id and the rest keep constructor
     * defaults. initiator, part, attachs, all_member and files are shared references, not copies.
     */
    @SuppressWarnings("RedundantThrows")
    @Override
    public NewScheduleData clone(){
        // The new instance runs every field initializer, including a fresh random ukey and the
        // cateTitle resource lookup, before the lines below overwrite those values.
        NewScheduleData scheduleData = new NewScheduleData();
        // Copying ukey replaces the clone's random one, so the clone's getUid matches the
        // original's.
        scheduleData.setUkey(ukey);
        scheduleData.setId(id);
        // Sets only the stored uid; getUid already yields the same value from the two lines above.
        scheduleData.setUid(ukey+id);
        scheduleData.setAvatar(avatar);
        scheduleData.setTitle(title);
        scheduleData.setStart_time(start_time);
        scheduleData.setEnd_time(end_time);
        scheduleData.setAddr(addr);
        scheduleData.setIs_all_day(is_all_day);
        scheduleData.setMember_id(member_id);
        scheduleData.setIs_together(is_together);
        scheduleData.setIs_public(is_public);
        scheduleData.setIs_private(is_private);
        scheduleData.setIs_important(is_important);
        scheduleData.setRemindTime(remindTime);
        scheduleData.setAllDayRemindTime(allDayRemindTime);
        scheduleData.setAll_day_remind_time(all_day_remind_time);
        scheduleData.setRemind_type(remind_type);
        scheduleData.setRepeat_end_time(repeat_end_time);
        scheduleData.setCate(cate);
        // Copies the raw field, so an empty title stays empty in the clone, and both objects fall
        // back in getCateTitle.
        scheduleData.setCateTitle(cateTitle);
        scheduleData.setCateColor(cateColor);
        // Because the list is shared, adding a member through either entry shows up in both.
        scheduleData.setAll_member(all_member);
        scheduleData.setFiles(files);
        scheduleData.setContent(content);
        scheduleData.setBeforeId(beforeId);
        scheduleData.setNextId(nextId);
        scheduleData.setKey(key);
        scheduleData.setInitiator(initiator);
        scheduleData.setPart(part);
        scheduleData.setInitiator_id(initiator_id);
        scheduleData.setAttachs(attachs);
        scheduleData.setRole(role);
        scheduleData.setUrl(url);
        scheduleData.setObjTypeName(objTypeName);
        scheduleData.setObjTypeId(objTypeId);
        scheduleData.setViewUrl(viewUrl);
        scheduleData.setViewTitle(viewTitle);
        scheduleData.setViewCode(viewCode);
        scheduleData.setQzId(qzId);
        // A clone equals its original only when every field that equals compares but this method
        // skips still holds its default. For example, an original with mystatus 2 yields a clone
        // with mystatus 0, so equals returns false.
        return scheduleData;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Two entries are equal only when they have the same runtime class and match on every compared
     * field. Separately built objects with the same server id therefore differ unless their ukey
     * values were also made equal, because each constructor draws a random ukey.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means an instance of a subclass never equals a
        // plain NewScheduleData.
        if (o == null || getClass() != o.getClass()) return false;
        NewScheduleData that = (NewScheduleData) o;
        return id == that.id &&
                subId == that.subId &&
                is_all_day == that.is_all_day &&
                member_id == that.member_id &&
                initiator_id == that.initiator_id &&
                remindTime == that.remindTime &&
                allDayRemindTime == that.allDayRemindTime &&
                remind_type == that.remind_type &&
                beforeId == that.beforeId &&
                nextId == that.nextId &&
                isChecked == that.isChecked &&
                cate == that.cate &&
                create_source == that.create_source &&
                objTypeId == that.objTypeId &&
                isOtherObjType == that.isOtherObjType &&
                isShareMe == that.isShareMe &&
                isCheck == that.isCheck &&
                memberCurrenStatus == that.memberCurrenStatus &&
                type == that.type &&
                all_day_remind_time == that.all_day_remind_time &&
                isFromPhone == that.isFromPhone &&
                viewCode == that.viewCode &&
                mystatus == that.mystatus &&
                is_private == that.is_private &&
                Objects.equals(getUid(), that.getUid()) &&
                Objects.equals(ukey, that.ukey) &&
                Objects.equals(parent_id, that.parent_id) &&
                Objects.equals(avatar, that.avatar) &&
                Objects.equals(title, that.title) &&
                Objects.equals(start_time, that.start_time) &&
                Objects.equals(end_time, that.end_time) &&
                Objects.equals(addr, that.addr) &&
                Objects.equals(is_together, that.is_together) &&
                Objects.equals(is_public, that.is_public) &&
                Objects.equals(is_important, that.is_important) &&
                Objects.equals(role, that.role) &&
                Objects.equals(url, that.url) &&
                Objects.equals(repeat_end_time, that.repeat_end_time) &&
                Objects.equals(content, that.content) &&
                Objects.equals(key, that.key) &&
                Objects.equals(initiator, that.initiator) &&
                Objects.equals(part, that.part) &&
                Objects.equals(attachs, that.attachs) &&
                Objects.equals(other, that.other) &&
                Objects.equals(groupId, that.groupId) &&
                Objects.equals(discussionGroupId, that.discussionGroupId) &&
                Objects.equals(show_start_time, that.show_start_time) &&
                Objects.equals(show_end_time, that.show_end_time) &&
                Objects.equals(show_time, that.show_time) &&
                Objects.equals(relation, that.relation) &&
                Objects.equals(objTypeName, that.objTypeName) &&
                Objects.equals(rrule, that.rrule) &&
                Objects.equals(knowledgeUrl, that.knowledgeUrl) &&
                Objects.equals(cateTitle, that.cateTitle) &&
                Objects.equals(cateColor, that.cateColor) &&
                Objects.equals(viewUrl, that.viewUrl) &&
                Objects.equals(viewTitle, that.viewTitle) &&
                Objects.equals(qzId, that.qzId) &&
                Objects.equals(all_member, that.all_member);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal entries get equal hashes. These
     * include mutable fields such as isChecked, so changing one after the entry has gone into a
     * HashSet or become a HashMap key leaves it under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getUid(), ukey, id, subId, parent_id, avatar, title, start_time, end_time, addr, is_all_day,
                member_id, is_together, is_public, initiator_id, is_important, role, url, remindTime, allDayRemindTime,
                remind_type, repeat_end_time, content, beforeId, nextId, key, initiator, part, attachs, isChecked, cate, create_source,
                other, groupId, discussionGroupId, objTypeId, show_start_time, show_end_time, show_time, isOtherObjType,
                isShareMe, relation, objTypeName, isCheck, memberCurrenStatus, type, all_day_remind_time, isFromPhone,
                rrule, knowledgeUrl, cateTitle, cateColor, viewUrl, viewTitle, viewCode, qzId, mystatus, is_private, all_member);
    }
}
