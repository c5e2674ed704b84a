package com.galnovex.sns.im.entity.message;

import java.io.Serializable;

/**
 * 回复消息时被引用的原消息：id（packet id）、发送人、内容与类型
 */
public class YYReplyMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String from;
    private String content;
    private int contentType;
    private long date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
