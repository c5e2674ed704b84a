package com.galnovex.sns.im.entity.messageTemplate;

/**
 * 群通知消息模板
 */
public class GroupMessageTemplate extends MessageTemplate {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MessageTemplate copy() {
        GroupMessageTemplate template = new GroupMessageTemplate();
        template.setTitle(this.title);
        template.setContent(this.content);
        return template;
    }
}
