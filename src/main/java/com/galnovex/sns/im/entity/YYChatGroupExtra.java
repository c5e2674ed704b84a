package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.Serializable;

/**
 * 群聊会话的设置（置顶、免打扰、收进消息助手、显示成员名称），存于 chat_group_extra 表.
 */
public class YYChatGroupExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SETTING_ON = YYChatExtra.SETTING_ON;
    public static final int SETTING_OFF = YYChatExtra.SETTING_OFF;

    private String userId;
    private String chatId;
    private int chatTop = SETTING_OFF;
    private int chatDisturb = SETTING_OFF;
    private int collectToAssistant = SETTING_OFF;
    private int showMemberName = SETTING_ON;

    public YYChatGroupExtra(String chatGroupId) {
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.chatId = chatGroupId;
    }

    /**
     * 由 chat_group_extra 表的一行构造
     */
    public YYChatGroupExtra(Cursor cursor) {
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "user_id"));
        this.chatId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "chat_id"));
        this.chatTop = YMDbUtil.getInt(cursor, "chat_top");
        this.chatDisturb = YMDbUtil.getInt(cursor, "chat_disturb");
        this.collectToAssistant = YMDbUtil.getInt(cursor, "collect_to_assistant");
        this.showMemberName = YMDbUtil.getInt(cursor, "show_member_name");
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", JUMPHelper.getFullId(userId));
        values.put("chat_id", JUMPHelper.getFullId(chatId));
        values.put("chat_top", chatTop);
        values.put("chat_disturb", chatDisturb);
        values.put("collect_to_assistant", collectToAssistant);
        values.put("show_member_name", showMemberName);
        return values;
    }

    public String getChatId() {
        return chatId;
    }

    public int getChatTop() {
        return chatTop;
    }

    public void setChatTop(int chatTop) {
        this.chatTop = chatTop;
    }

    public int getChatDisturb() {
        return chatDisturb;
    }

    public void setChatDisturb(int chatDisturb) {
        this.chatDisturb = chatDisturb;
    }

    public int getCollectToAssistant() {
        return collectToAssistant;
    }

    public void setCollectToAssistant(int collectToAssistant) {
        this.collectToAssistant = collectToAssistant;
    }

    public int getShowMemberName() {
        return showMemberName;
    }

    public void setShowMemberName(int showMemberName) {
        this.showMemberName = showMemberName;
    }
}
