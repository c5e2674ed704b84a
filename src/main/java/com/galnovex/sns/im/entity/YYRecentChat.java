package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.util.common.YMDbUtil;

/**
 * 最近会话，存于 recentchats 表：每个会话一行，带最后一条消息、未读数与置顶、免打扰、收进消息助手等设置.
 */
public class YYRecentChat extends YYMessage {

    private int newmsg_count;
    private int isTop;
    private int isNoDisTub;
    private int collectToAssistant;
    private long lastAtSessionVersion;
    private long lastReadedSessionVersion;
    private int specialFollowCount;
    /**
     * 单聊对方的工作状态（显示用，不存库）
     */
    private String workStatus;
    /**
     * 公共号会话所属的分组（连接 pub_account 查询时有值）
     */
    private String group;

    public YYRecentChat() {
    }

    /**
     * 由 recentchats 表的一行构造，并关联用户、群组或公共号
     */
    public YYRecentChat(Cursor cursor) {
        super(cursor);
        readRecentColumns(cursor);
    }

    /**
     * @param isRelated 是否关联用户与群组
     */
    public YYRecentChat(Cursor cursor, boolean isRelated) {
        super(cursor, isRelated);
        readRecentColumns(cursor);
    }

    private void readRecentColumns(Cursor cursor) {
        newmsg_count = YMDbUtil.getInt(cursor, "newmsg_count");
        isTop = YMDbUtil.getInt(cursor, "is_top");
        isNoDisTub = YMDbUtil.getInt(cursor, "is_nodistub");
        collectToAssistant = YMDbUtil.getInt(cursor, "is_collect_to_assistant");
        lastAtSessionVersion = YMDbUtil.getLong(cursor, "last_at_session_version");
        lastReadedSessionVersion = YMDbUtil.getLong(cursor, "last_readed_session_version");
        specialFollowCount = YMDbUtil.getInt(cursor, "special_follow_count");
        group = YMDbUtil.getString(cursor, "agroup");
    }

    /**
     * recentchats 表的一行
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = toRCContentValues();
        values.put("newmsg_count", newmsg_count);
        values.put("is_top", isTop);
        values.put("is_nodistub", isNoDisTub);
        values.put("is_collect_to_assistant", collectToAssistant);
        values.put("last_at_session_version", lastAtSessionVersion);
        values.put("last_readed_session_version", lastReadedSessionVersion);
        return values;
    }

    public int getNewmsg_count() {
        return newmsg_count;
    }

    public void setNewmsg_count(int newmsg_count) {
        this.newmsg_count = newmsg_count;
    }

    public boolean isTop() {
        return isTop == YYChatExtra.SETTING_ON;
    }

    public void setTop(int isTop) {
        this.isTop = isTop;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public boolean isNodisTub() {
        return isNoDisTub == YYChatExtra.SETTING_ON;
    }

    public void setIsNoDisTub(int isNoDisTub) {
        this.isNoDisTub = isNoDisTub;
    }

    public int getCollectToAssistant() {
        return collectToAssistant;
    }

    public void setCollectToAssistant(int collectToAssistant) {
        this.collectToAssistant = collectToAssistant;
    }

    public boolean isCollectToAssistant() {
        return collectToAssistant == YYChatGroupExtra.SETTING_ON;
    }

    public long getLastAtSessionVersion() {
        return lastAtSessionVersion;
    }

    public long getLastReadedSessionVersion() {
        return lastReadedSessionVersion;
    }

    public int getSpecialFollowCount() {
        return specialFollowCount;
    }

    public Integer getSpecificState() {
        return getSpecific_status();
    }

    public String getGroup() {
        return group;
    }
}
