package com.galnovex.sns.im.entity.messageTemplate;

/**
 * 待办消息模板
 */
public class TodoMessageTemplate extends MessageTemplate {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MessageTemplate copy() {
        TodoMessageTemplate template = new TodoMessageTemplate();
        template.setTitle(this.title);
        template.setContent(this.content);
        return template;
    }
}
