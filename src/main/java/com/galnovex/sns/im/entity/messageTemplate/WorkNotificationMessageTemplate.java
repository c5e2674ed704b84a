/*
 * Holds the content, digest and hightlight text of a work-notification template on top of the
 * MessageTemplate base. copy gives a separate instance that carries these three fields plus the
 * inherited title.
 */
package com.galnovex.sns.im.entity.messageTemplate;

/**
 * 工作通知消息模板
 */
public class WorkNotificationMessageTemplate extends MessageTemplate {

    private String content;
    private String digest;
    private String hightlight;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHightlight() {
        return hightlight;
    }

    public void setHightlight(String hightlight) {
        this.hightlight = hightlight;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    @Override
    public MessageTemplate copy() {
        // Builds a fresh instance field by field, so later setter calls on either object leave the
        // other unchanged. The String values themselves are shared, and only the title and the
        // three fields set here are carried over.
        WorkNotificationMessageTemplate template = new WorkNotificationMessageTemplate();
        template.setTitle(this.title);
        template.setContent(this.content);
        template.setHightlight(this.hightlight);
        template.setDigest(this.digest);
        return template;
    }

}
