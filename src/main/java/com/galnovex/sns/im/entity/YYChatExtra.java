package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.Serializable;

/**
 * 单聊会话的设置（置顶、免打扰），存于 chat_extra 表.
 */
public class YYChatExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SETTING_ON = 1;
    public static final int SETTING_OFF = 0;

    private String userId;
    private String chatId;
    private int chatTop = SETTING_OFF;
    private int chatDisturb = SETTING_OFF;

    public YYChatExtra() {
        this.userId = YYIMSessionManager.getInstance().getUserId();
    }

    public YYChatExtra(String chatId) {
        this();
        this.chatId = chatId;
    }

    /**
     * 由 chat_extra 表的一行构造
     */
    public YYChatExtra(Cursor cursor) {
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "user_id"));
        this.chatId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "chat_id"));
        this.chatTop = YMDbUtil.getInt(cursor, "chat_top");
        this.chatDisturb = YMDbUtil.getInt(cursor, "chat_disturb");
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", JUMPHelper.getFullId(userId));
        values.put("chat_id", JUMPHelper.getFullId(chatId));
        values.put("chat_top", chatTop);
        values.put("chat_disturb", chatDisturb);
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
}
