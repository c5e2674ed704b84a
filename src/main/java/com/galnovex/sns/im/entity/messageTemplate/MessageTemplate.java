package com.galnovex.sns.im.entity.messageTemplate;

/**
 * 按当前语言解析出的消息模板（标题中可含 {{key}} 占位）.
 */
public abstract class MessageTemplate {

    protected String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 复制一份，替换占位时不改动缓存中的模板
     */
    public abstract MessageTemplate copy();
}
