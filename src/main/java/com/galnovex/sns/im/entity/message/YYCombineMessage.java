package com.galnovex.sns.im.entity.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.Serializable;

/**
 * 合并转发消息中的一条：随合并消息的内容（json）发送，收到后存于 combine_message 表.
 */
public class YYCombineMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 所属合并消息的 id
     */
    private String id;
    /**
     * 原消息的 packet id
     */
    private String pid;
    private String oppid;
    private String from;
    private String userId;
    private String content;
    private int contentType;
    private long dateline;
    private String thumPath;
    private String resPath;

    private transient YYMessageContent messageContent;

    public YYCombineMessage() {
    }

    public YYCombineMessage(String combineMsgId, YYMessage msg) {
        this.id = combineMsgId;
        this.pid = msg.getPid();
        this.oppid = msg.getOppoId();
        this.from = msg.getSenderId();
        this.userId = msg.getSenderId();
        this.content = YYMessageContent.parseContent(msg.getChatContent(), false);
        this.contentType = msg.getType();
        this.dateline = msg.getDate() == null ? 0 : msg.getDate();
    }

    /**
     * 由 combine_message 表的一行构造
     */
    public YYCombineMessage(Cursor cursor) {
        this.id = YMDbUtil.getString(cursor, "id");
        this.pid = YMDbUtil.getString(cursor, "pid");
        this.oppid = YMDbUtil.getString(cursor, "oppid");
        this.from = YMDbUtil.getString(cursor, "from_id");
        this.userId = YMDbUtil.getString(cursor, "user_id");
        this.thumPath = YMDbUtil.getString(cursor, "thumb_path");
        this.content = YMDbUtil.getString(cursor, "content");
        this.contentType = YMDbUtil.getInt(cursor, "content_type");
        this.dateline = YMDbUtil.getLong(cursor, "dateline");
        this.resPath = YMDbUtil.getString(cursor, "res_path");
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("pid", pid);
        values.put("oppid", oppid);
        values.put("from_id", from);
        values.put("user_id", userId);
        values.put("thumb_path", thumPath);
        values.put("content", content);
        values.put("content_type", contentType);
        values.put("dateline", dateline);
        values.put("res_path", resPath);
        return values;
    }

    /**
     * 由 content 解析出的消息内容
     */
    @JSONField(serialize = false)
    public YYMessageContent getMessageContent() {
        if (messageContent == null) {
            messageContent = YYMessageContent.parseMessage(content, contentType);
        }
        return messageContent;
    }

    /**
     * 发送人
     */
    @JSONField(serialize = false)
    public YYUser getUser() {
        if (TextUtils.isEmpty(from)) {
            return null;
        }
        return YYIMProviderHandler.getInstance().getUserProvider().queryUserNotLoad(from);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getOppid() {
        return oppid;
    }

    public void setOppid(String oppid) {
        this.oppid = oppid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        this.messageContent = null;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getThumPath() {
        return thumPath;
    }

    public void setThumPath(String thumPath) {
        this.thumPath = thumPath;
    }

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }
}
