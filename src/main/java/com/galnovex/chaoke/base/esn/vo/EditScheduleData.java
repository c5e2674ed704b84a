/*
 * Serializable holder for a schedule being edited. Most fields are public and named in the data's
 * snake_case. @SerializedName maps cate_color and cate_title onto camel-case fields for Gson.
 * files is the only private field and is reached through its getter and setter.
 */
package com.galnovex.chaoke.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 编辑schedule数据源
 */

public class EditScheduleData implements Serializable {
    public String ukey;
    public int id;
    public String avatar;
    public String title;
    public String start_time;
    public String end_time;
    public String addr;
    /**
     * Starts at 0, meaning not all-day, unless set by a constructor or deserialization.
     */
    public int is_all_day = 0;
    private Files files;
    public String content;
    public ScheduleUser initiator;
    public int initiator_id;
    public String repeat_end_time;
    public ArrayList<ScheduleUser> part;
    /**
     * Both reminder values start at -1 rather than 0. The full constructor overwrites remindTime
     * but leaves allDayRemindTime at -1.
     */
    public int remindTime = -1;
    public int allDayRemindTime = -1;
    public int beforeId;

    public int nextId;

    @SerializedName("cate_color")
    public String cateColor;
    @SerializedName("cate_title")
    public String cateTitle;

    /**
     * Defaults to the string "1". The full constructor overwrites it with whatever it receives,
     * null included.
     */
    public String is_public = "1";

    public int cate;
    public int create_source;
    public int remind_type;
    public String parentId;
    public String groupId;
    public String discussionGroupId;
    public int subId;
    public int objTypeId;
    public int member_id;

    /**
     * Keeps every field at its declared default: is_all_day 0, both reminders -1, is_public "1",
     * and zero or null for the rest.
     */
    public EditScheduleData() {
    }

    /**
     * Sets eighteen fields from its arguments. files, cate, cateColor, cateTitle, repeat_end_time,
     * allDayRemindTime, create_source, parentId, groupId, discussionGroupId, subId and objTypeId
     * keep their defaults. The part list is stored by reference, as passed.
     */
    public EditScheduleData(String ukey, int id, String avatar, String title, String start_time, String end_time, String
            addr, int is_all_day, int member_id, int remindTime, String content, int beforeId, int nextId,
                            ScheduleUser initiator, ArrayList<ScheduleUser> part, String is_public, int
                                    initiator_id, int remind_type) {
        this.ukey = ukey;
        this.id = id;
        this.avatar = avatar;
        this.title = title;
        this.start_time = start_time;
        this.end_time = end_time;
        this.addr = addr;
        this.is_all_day = is_all_day;
        this.member_id = member_id;
        this.remindTime = remindTime;
        this.content = content;
        this.beforeId = beforeId;
        this.nextId = nextId;
        this.initiator = initiator;
        this.part = part;
        this.is_public = is_public;
        this.initiator_id = initiator_id;
        this.remind_type = remind_type;
    }

    public Files getFiles() {
        return files;
    }

    public void setFiles(Files files) {
        this.files = files;
    }

}
