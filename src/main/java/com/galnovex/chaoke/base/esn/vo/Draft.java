/*
 * Models a pending post or reply saved as a draft. It also maps integer Type codes to user-visible
 * status text, request URLs and a job group name. The static getTypeDesc* methods look up string
 * resources through the application context, with a fixed fallback for codes they don't list.
 * setSource uses getJobGroupName(type) to choose the class the JSON source is parsed into, then
 * fills files, content and draftType from the result. For that reason setType must be called
 * before setSource. Nested classes hold the integer constants.
 */
package com.galnovex.chaoke.base.esn.vo;

import android.content.Context;

import com.galnovex.chaoke.base.BaseResourceIds;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.data.ReplyData;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Draft {

    //Property
    private String uuid;
    private long id;//草稿id
    private long jobId;
    private int type;//类型
    private String content;//内容
    /**
     * Holds text produced by Util.getFeedCreatedTime, not the raw timestamp. Only
     * setCreatedTime(long) writes it.
     */
    private String createdTime;//创建时间
    private long sourceId;
    /**
     * The parsed object whose class depends on the job group of type. isFeed and isMemail test its
     * runtime class.
     */
    private Object source;//数据源
    /**
     * The JSON text exactly as passed to setSource. It is kept even when parsing is skipped or
     * fails.
     */
    private String sourceString;//数据源
    /**
     * No setter exists for this field; only setSource fills it, from the parsed source's files or
     * attachments.
     */
    private Files files;//文件集合
    private String url;//上传接口
    private String params;//上传参数
    private int status;//草稿状态
    /**
     * Stays -1 until setSource reaches a branch that assigns it. The task branch, the unmatched
     * branch and a null mail parse all leave it at -1.
     */
    private int draftType = -1;

    /**
     * Every string lookup in the static methods goes through this, so ESNBaseApplication must
     * already hold a context when they run.
     */
    private static Context getContext() {
        return ESNBaseApplication.getContext();
    }

    /**
     * Returns the short label for a draft type. Codes not in the switch, including ANNOUNCE_CREATE
     * (19) and ANNOUNCE_DRAFT_SAVE (20), return the literal below instead of a resource.
     */
    public static String getTypeDesc(int type) {
        String result = "草稿";
        switch (type) {
            case Type.FEED_SPEECH:
                result = getContext().getString(BaseResourceIds.StringResources.feed_speech);
                break;
            case Type.FEED_SHARE:
                result = getContext().getString(BaseResourceIds.StringResources.notice_title_feed_share);
                break;
            case Type.FEED_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.notice_title_feed_reply);
                break;
            case Type.ANNOUNCE_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.announce_reply);
                break;
            case Type.MEMAIL_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.memail_reply);
                break;
            case Type.MEMAIL_REPLY_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.memail_reply_reply);
                break;
            case Type.MEMAIL_ADDTO:
                result = getContext().getString(BaseResourceIds.StringResources.memail_addto);
                break;
            case Type.HEAD_LINE_SHARE:
                result = getContext().getString(BaseResourceIds.StringResources.head_line_share);
                break;
            case Type.REDPACKET_SHARE:
                result = getContext().getString(BaseResourceIds.StringResources.redpacket_share);
                break;
            case Type.REDPACKET_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.redpacket_reply);
                break;
            case Type.MEMAIL:
                result = getContext().getString(BaseResourceIds.StringResources.new_memail);
                break;
            case Type.MEMAIL_DRAFT:
                result = getContext().getString(BaseResourceIds.StringResources.memail_draft);
                break;
            case Type.SCHEDULE_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.schedule_reply);
                break;
            case Type.SCHEDULE_CREATE:
                result = getContext().getString(BaseResourceIds.StringResources.notice_title_new_schedule);
                break;
            case Type.TASK_CREATE:
                result = getContext().getString(BaseResourceIds.StringResources.notice_title_task_create);
                break;
            case Type.TASK_EDIT:
                result = getContext().getString(BaseResourceIds.StringResources.notice_title_task_edit);
                break;
            case Type.TASK_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.task_reply);
                break;
            case Type.APPROVAL_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.approval_reply);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the in-progress text shown while a draft of this type is being sent. All twenty Type
     * codes have a case, so the literal fallback only applies to other integers.
     */
    public static String getTypeDescSending(int type) {
        String result = "正在保存草稿...";
        switch (type) {
            case Type.FEED_SPEECH:
                result = getContext().getString(BaseResourceIds.StringResources.notice_title_feed_sending);
                break;
            case Type.FEED_SHARE:
                result = getContext().getString(BaseResourceIds.StringResources.feed_sharing);
                break;
            case Type.FEED_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.feed_replying);
                break;
            case Type.ANNOUNCE_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.announce_replying);
                break;
            case Type.MEMAIL_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.memail_replying);
                break;
            case Type.MEMAIL_REPLY_REPLY:
                // A reply to a mail reply shows the same sending text as a new mail (see the
                // MEMAIL case below).
                result = getContext().getString(BaseResourceIds.StringResources.notice_title_memail_sending);
                break;
            case Type.MEMAIL_ADDTO:
                result = getContext().getString(BaseResourceIds.StringResources.memail_addto_sending);
                break;
            case Type.HEAD_LINE_SHARE:
                result = getContext().getString(BaseResourceIds.StringResources.headline_sharing);
                break;
            case Type.REDPACKET_SHARE:
                result = getContext().getString(BaseResourceIds.StringResources.redpacket_sharing);
                break;
            case Type.REDPACKET_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.redpacket_replying);
                break;
            case Type.MEMAIL:
                result = getContext().getString(BaseResourceIds.StringResources.notice_title_memail_sending);
                break;
            case Type.MEMAIL_DRAFT:
                result = getContext().getString(BaseResourceIds.StringResources.memail_draft_saving);
                break;
            case Type.SCHEDULE_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.schedule_replying);
                break;
            case Type.SCHEDULE_CREATE:
                result = getContext().getString(BaseResourceIds.StringResources.schedule_creating);
                break;
            case Type.TASK_CREATE:
                result = getContext().getString(BaseResourceIds.StringResources.task_creating);
                break;
            case Type.TASK_EDIT:
                result = getContext().getString(BaseResourceIds.StringResources.task_editing);
                break;
            case Type.TASK_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.task_replying);
                break;
            case Type.APPROVAL_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.approval_replying);
                break;
            case Type.ANNOUNCE_CREATE:
                result = getContext().getString(BaseResourceIds.StringResources.notice_announce_creating);
                break;
            case Type.ANNOUNCE_DRAFT_SAVE:
                result = getContext().getString(BaseResourceIds.StringResources.notice_announce_draft_creating);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the success text. Every case assigns result, including default, which falls back to
     * the draft_save_success resource for unknown codes, so no initial value is needed.
     */
    public static String getTypeDescSuccess(int type) {
        String result;
        switch (type) {
            case Type.FEED_SPEECH:
                result = getContext().getString(BaseResourceIds.StringResources.speech_publish_success);
                break;
            case Type.FEED_SHARE:
                result = getContext().getString(BaseResourceIds.StringResources.speech_transmit_success);
                break;
            case Type.FEED_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.speech_reply_success);
                break;
            case Type.ANNOUNCE_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.announce_reply_success);
                break;
            case Type.MEMAIL_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.memail_reply_success);
                break;
            case Type.MEMAIL_REPLY_REPLY:
                // A reply to a mail reply shares the success text of a plain mail reply.
                result = getContext().getString(BaseResourceIds.StringResources.memail_reply_success);
                break;
            case Type.MEMAIL_ADDTO:
                result = getContext().getString(BaseResourceIds.StringResources.memail_addto_success);
                break;
            case Type.HEAD_LINE_SHARE:
                result = getContext().getString(BaseResourceIds.StringResources.share_sucess);
                break;
            case Type.REDPACKET_SHARE:
                result = getContext().getString(BaseResourceIds.StringResources.redpacket_share_success);
                break;
            case Type.REDPACKET_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.redpacket_reply_success);
                break;
            case Type.MEMAIL:
                result = getContext().getString(BaseResourceIds.StringResources.memail_send_success);
                break;
            case Type.MEMAIL_DRAFT:
                result = getContext().getString(BaseResourceIds.StringResources.memail_draft_save_success);
                break;
            case Type.SCHEDULE_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.schedule_reply_success);
                break;
            case Type.SCHEDULE_CREATE:
                result = getContext().getString(BaseResourceIds.StringResources.schedule_create_success);
                break;
            case Type.TASK_CREATE:
                result = getContext().getString(BaseResourceIds.StringResources.task_create_success);
                break;
            case Type.TASK_EDIT:
                result = getContext().getString(BaseResourceIds.StringResources.task_edit_success);
                break;
            case Type.TASK_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.task_reply_success);
                break;
            case Type.APPROVAL_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.approval_reply_success);
                break;
            case Type.ANNOUNCE_CREATE:
                result = getContext().getString(BaseResourceIds.StringResources.notice_announce_creating_successed);
                break;
            case Type.ANNOUNCE_DRAFT_SAVE:
                result = getContext().getString(BaseResourceIds.StringResources.notice_announce_draft_creating_successed);
                break;
            default:
                result = getContext().getString(BaseResourceIds.StringResources.draft_save_success);
                break;
        }
        return result;
    }

    /**
     * Returns the alternate outcome text. Only SCHEDULE_CREATE has its own text, a schedule
     * time-conflict message. Every other code gets the same draft_save_success text as the default
     * of getTypeDescSuccess.
     */
    public static String getTypeDescOther(int type) {
        String result;
        switch (type) {
            case Type.SCHEDULE_CREATE:
                result = getContext().getString(BaseResourceIds.StringResources.schedule_time_conflict);
                break;

            default:
                result = getContext().getString(BaseResourceIds.StringResources.draft_save_success);
                break;
        }

        return result;
    }

    /**
     * Returns the failure text, starting from a literal fallback. All twenty Type codes have a
     * case, so the literal is returned only for other integers.
     */
    public static String getTypeDescFail(int type) {
        String result = "失败，已存入草稿箱";
        switch (type) {
            case Type.FEED_SPEECH:
                result = getContext().getString(BaseResourceIds.StringResources.feed_speech_fail);
                break;
            case Type.FEED_SHARE:
                result = getContext().getString(BaseResourceIds.StringResources.feed_share_fail);
                break;
            case Type.FEED_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.feed_reply_fail);
                break;
            case Type.ANNOUNCE_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.announce_reply_fail);
                break;
            case Type.MEMAIL_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.memail_reply_fail);
                break;
            case Type.MEMAIL_REPLY_REPLY:
                // A reply to a mail reply shares the failure text of a plain mail reply.
                result = getContext().getString(BaseResourceIds.StringResources.memail_reply_fail);
                break;
            case Type.MEMAIL_ADDTO:
                result = getContext().getString(BaseResourceIds.StringResources.memail_addto_fail);
                break;
            case Type.HEAD_LINE_SHARE:
                result = getContext().getString(BaseResourceIds.StringResources.headline_share_fail);
                break;
            case Type.REDPACKET_SHARE:
                result = getContext().getString(BaseResourceIds.StringResources.redpacket_share_fail);
                break;
            case Type.REDPACKET_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.redpacket_reply_fail);
                break;
            case Type.MEMAIL:
                result = getContext().getString(BaseResourceIds.StringResources.memail_create_fail);
                break;
            case Type.MEMAIL_DRAFT:
                result = getContext().getString(BaseResourceIds.StringResources.memail_draft_save_fail);
                break;
            case Type.SCHEDULE_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.schedule_reply_fail);
                break;
            case Type.SCHEDULE_CREATE:
                result = getContext().getString(BaseResourceIds.StringResources.schedule_create_fail);
                break;
            case Type.TASK_CREATE:
                result = getContext().getString(BaseResourceIds.StringResources.tadk_create_fail);
                break;
            case Type.TASK_EDIT:
                result = getContext().getString(BaseResourceIds.StringResources.task_edit_fail);
                break;
            case Type.TASK_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.task_reply_fail);
                break;
            case Type.APPROVAL_REPLY:
                result = getContext().getString(BaseResourceIds.StringResources.approval_reply_fail);
                break;
            case Type.ANNOUNCE_CREATE:
                result = getContext().getString(BaseResourceIds.StringResources.notice_announce_creating_failed);
                break;
            case Type.ANNOUNCE_DRAFT_SAVE:
                result = getContext().getString(BaseResourceIds.StringResources.notice_announce_draft_creating_failed);
                break;
            default:
                break;

        }
        return result;
    }

    /**
     * Builds the upload URL through MAsyncTask.createInvokeUrl, always passing null as the third
     * argument. Eleven codes have a case. The other nine (ANNOUNCE_CREATE, ANNOUNCE_DRAFT_SAVE,
     * REDPACKET_SHARE, REDPACKET_REPLY, SCHEDULE_CREATE, the three TASK codes and APPROVAL_REPLY)
     * have no case and return the empty string.
     */
    public static String getUrlByType(int type) {
        String result = "";
        switch (type) {
            case Type.FEED_SPEECH:
                result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FEED, ESNConstants.RequestInterface.INVOKE_FEED_SPEECH, null);
                break;
            case Type.FEED_SHARE:
                result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FEED, ESNConstants.RequestInterface.INVOKE_FEED_SHARE, null);
                break;
            case Type.FEED_REPLY:
                result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FEED, ESNConstants.RequestInterface.INVOKE_FEED_REPLY, null);
                break;
            case Type.HEAD_LINE_SHARE:
                result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.TOUTIAO, ESNConstants.RequestInterface.INVOKE_TOUTIAO_SAVESHARE, null);
                break;
            case Type.MEMAIL:
                result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.MESSAGE, ESNConstants.RequestInterface.INVOKE_MESSAGE_ADDMESSAGE, null);
                break;
            case Type.MEMAIL_ADDTO:
                result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.MESSAGE, ESNConstants.RequestInterface.INVOKE_MESSAGE_ADDITIONMESSAGE, null);
                break;
            case Type.MEMAIL_DRAFT:
                result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.MESSAGE, ESNConstants.RequestInterface.INVOKE_MESSAGE_EDITMESSAGE, null);
                break;
            case Type.MEMAIL_REPLY:
                result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.MESSAGE, ESNConstants.RequestInterface.INVOKE_MESSAGE_REPLYMESSAGE, null);
                break;
            case Type.MEMAIL_REPLY_REPLY:
                // Uses the same message endpoint as MEMAIL_REPLY.
                result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.MESSAGE, ESNConstants.RequestInterface.INVOKE_MESSAGE_REPLYMESSAGE, null);
                break;
            case Type.ANNOUNCE_REPLY:
                // Announcement replies are sent to the feed reply endpoint, the same one
                // FEED_REPLY uses.
                result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.FEED, ESNConstants.RequestInterface.INVOKE_FEED_REPLY, null);
                break;
            case Type.SCHEDULE_REPLY:
                result = MAsyncTask.createInvokeUrl(ESNConstants.InvokeRequestCategory.SCHEDULE, ESNConstants.RequestInterface.INVOKE_REPLY_SCHEDULE, null);
                break;
        }
        return result;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public long getJobId() {
        return jobId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeDesc() {
        // Uses the type held at call time, so the label changes after any later setType.
        return getTypeDesc(this.type);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        // The long is formatted right away. The raw value is not kept, so getCreatedTime returns
        // only the formatted text.
        this.createdTime = Util.getFeedCreatedTime(createdTime);
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public Object getSource() {
        return source;
    }

    /**
     * Parses the JSON into a type-specific object and derives files, content and draftType from
     * it. It reads this.type, so it must follow setType. Example: on a fresh Draft, type is 0,
     * getJobGroupName(0) returns "", and the else branch just copies the raw string into content.
     */
    public void setSource(String source) {
        this.sourceString = source;
        // The group strings compared below must match the literals returned by getJobGroupName
        // character for character, or the draft falls through to the raw-text branch.
        String jobGroupName = Draft.getJobGroupName(this.type);
        if ("post_feed".equals(jobGroupName)) {
            this.source = GsonUtils.toObject(source, FeedData.class);
            files = ((FeedData) this.source).getFiles();
            content = ((FeedData) this.source).getContent();
            // Feed-group drafts take their attachments and text straight from FeedData.
            draftType = DraftType.DRAFT_TYPE_FEED;
        } else if ("post_memail".equals(jobGroupName)) {
            this.source = GsonUtils.toObject(source, Memail.class);
            // When the mail JSON parses to null, the method returns early. source is then null,
            // and files, content and draftType keep their earlier values.
            if (this.source == null) {
                return;
            }
            files = ((Memail) this.source).getFiles();
            content = ((Memail) this.source).getContent();
            draftType = DraftType.DRAFT_TYPE_MEMAIL;
        } else if ("post_reply".equals(jobGroupName)) {
            this.source = GsonUtils.toObject(source, ReplyData.class);
            files = ((ReplyData) this.source).getFiles();
            content = ((ReplyData) this.source).getContent();
            draftType = DraftType.DRAFT_TYPE_REPLY;
        } else if ("post_scheduel".equals(jobGroupName)) {
            this.source = GsonUtils.toObject(source, ScheduleData.class);
            ScheduleData scheduleData = (ScheduleData) this.source;
            files = ((ScheduleData) this.source).getAttachs();
            // The schedule group records DRAFT_TYPE_SCHEDUEL, while its content is composed below
            // from title and time.
            draftType = DraftType.DRAFT_TYPE_SCHEDUEL;
            //名称 时间
            long startTime = Long.parseLong(scheduleData.getStart_time());
            // start_time and end_time are numeric strings used as epoch milliseconds. Non-numeric
            // text makes parseLong throw NumberFormatException.
            long endTime = Long.parseLong(scheduleData.getEnd_time());
            // Start-of-day stamps for today and tomorrow, taken from the current date, bound the
            // same-day check below.
            long todayTimeStamp = DateUtil.getDateStamp(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay());
            long tomorrowTimeStamp = DateUtil.getDateStamp(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay() + 1);
            String strStartTime;
            String strEndTime;
            // Only when both ends fall inside today is the shorter getTimeFormat5 form used.
            // Example: 09:00 to 10:00 today gives two short times. An event that starts yesterday
            // or ends tomorrow or later gets full dates.
            if (startTime >= todayTimeStamp && endTime < tomorrowTimeStamp) {
                strStartTime = DateUtil.getTimeFormat5(startTime);
                strEndTime = DateUtil.getTimeFormat5(endTime);
            } else {
                // This pattern writes the year, month and day with Chinese unit characters,
                // followed by hours and minutes. It formats in the device's default time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                strStartTime = format.format(new Date(startTime));
                strEndTime = format.format(new Date(endTime));
            }
            // When is_all_day is 1, a fixed all-day label replaces the start-end range. Any other
            // value shows the range.
            String time = scheduleData.getIs_all_day() == 1 ? "全天" : strStartTime + " - " + strEndTime;
            // The preview content is the schedule title, a newline, then the time text.
            content = ((ScheduleData) this.source).getTitle() + "\n" + time;
        } else if ("post_task".equals(jobGroupName)) {
            // The task branch sets files and content but never sets draftType, so it stays at its
            // previous value (-1 on a new Draft).
            this.source = GsonUtils.toObject(source, CTask.class);
            CTask cTask = (CTask) this.source;
            files = cTask.getAttachs();
            long startTime = Long.parseLong(cTask.getStart_time());
            long endTime = Long.parseLong(cTask.getEnd_time());
            // Task times are always shown with the full getTimeFormat and no same-day shortening,
            // unlike schedules.
            String timeRange = DateUtil.getTimeFormat(startTime) + " - " + DateUtil.getTimeFormat(endTime);
            content = ((CTask) this.source).getTitle() + "\n" + timeRange;
        } else {
            // Unknown groups show the raw JSON as content, while source and files keep their
            // previous values.
            this.content = this.sourceString;
        }
    }

    public String getSourceString() {
        return sourceString;
    }

    public Files getFiles() {
        return files;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isFeed() {
        // False until setSource has parsed a feed-group source; also false when source is null.
        return this.source instanceof FeedData;
    }

    public boolean isMemail() {
        // True only after a successful mail-group parse in setSource. A null parse leaves source
        // null, so this returns false.
        return this.source instanceof Memail;
    }


    public int getDraftType() {
        return draftType;
    }

    /**
     * Maps a Type code to the group name setSource branches on. MEMAIL_ADDTO, ANNOUNCE_CREATE,
     * ANNOUNCE_DRAFT_SAVE and unknown codes fall to default and return the empty string, which
     * sends setSource to its raw-text branch.
     */
    public static String getJobGroupName(int type) {
        String jobGroupName = "";
        switch (type) {
            case Type.FEED_SPEECH:
            case Type.FEED_SHARE:
            case Type.HEAD_LINE_SHARE:
            case Type.REDPACKET_SHARE:
                jobGroupName = "post_feed";
                break;
            case Type.MEMAIL:
            case Type.MEMAIL_DRAFT:
                jobGroupName = "post_memail";
                break;
            case Type.FEED_REPLY:
            case Type.ANNOUNCE_REPLY:
            case Type.MEMAIL_REPLY:
            case Type.MEMAIL_REPLY_REPLY:
            case Type.REDPACKET_REPLY:
            case Type.SCHEDULE_REPLY:
            case Type.TASK_REPLY:
            case Type.APPROVAL_REPLY:
                jobGroupName = "post_reply";
                break;
            case Type.SCHEDULE_CREATE:
                jobGroupName = "post_scheduel";
                break;
            case Type.TASK_CREATE:
            case Type.TASK_EDIT:
                jobGroupName = "post_task";
                break;
            default:
                break;
        }
        return jobGroupName;
    }

    /**
     * Integer tags for attachment kinds, from 1 to 4.
     */
    public static class FileType {
        public static final int FILE_TYPE_IMAGE = 1;
        public static final int FILE_TYPE_OTHER = 2;
        public static final int FILE_TYPE_VIDEO = 3;
        public static final int FILE_TYPE_VOICE = 4;

    }

    /**
     * Values that setSource writes to draftType. These run from 0 to 3, so the field's initial -1
     * marks a draft whose source never set one.
     */
    public static class DraftType {
        public static final int DRAFT_TYPE_FEED = 0;
        public static final int DRAFT_TYPE_MEMAIL = 1;
        public static final int DRAFT_TYPE_REPLY = 2;
        public static final int DRAFT_TYPE_SCHEDUEL = 3;
    }

    /**
     * Draft sending states. A new Draft's status field starts at 0, which equals SENDING, until
     * setStatus changes it.
     */
    public static final class Status {
        public static final int SENDING = 0;
        public static final int NO_SENDED = 1;

    }

    /**
     * Draft kind codes 1 to 20, declared out of numeric order: 19 and 20 come right after 3. They
     * drive every switch in this class.
     */
    public static final class Type {
        public static final int FEED_SPEECH = 1;//说说
        public static final int FEED_SHARE = 2;//转发
        public static final int FEED_REPLY = 3;//评论
        public static final int ANNOUNCE_CREATE = 19;//公告
        public static final int ANNOUNCE_DRAFT_SAVE = 20;//公告
        public static final int ANNOUNCE_REPLY = 4;//公告评论
        public static final int MEMAIL_REPLY = 5;//邮件
        public static final int MEMAIL_REPLY_REPLY = 6;//邮件回复/转发
        public static final int MEMAIL_ADDTO = 7;//邮件追加内容
        public static final int HEAD_LINE_SHARE = 8;//头条转发
        public static final int REDPACKET_SHARE = 9;//红包转发
        public static final int REDPACKET_REPLY = 10;//红包评论
        public static final int MEMAIL = 11;//邮件
        public static final int MEMAIL_DRAFT = 12;//邮件草稿
        public static final int SCHEDULE_REPLY = 13;//日程回复
        public static final int SCHEDULE_CREATE = 14;//新建日程
        public static final int TASK_CREATE = 15;//任务创建
        public static final int TASK_EDIT = 16;//任务编辑
        public static final int TASK_REPLY = 17;//任务回复
        public static final int APPROVAL_REPLY = 18;//审批评论
    }

    /**
     * Mail edit modes numbered 21 to 23. These lie above the Type range, so they never collide
     * with Type codes.
     */
    public static class MemailType {
        public static final int MODEL_ADD = 21;
        public static final int MODEL_EDIT = 22;
        public static final int MODEL_RELAY = 23;
    }
}
