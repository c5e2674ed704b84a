package com.galnovex.sns.im.ui.emoji.data;

/**
 * 内置 emoji：文本形式（如 "[龇牙]"）和对应的图标资源
 */
public class EmojiBean {

    public String emoji;

    public int icon;

    public EmojiBean(String emoji, int icon) {
        this.emoji = emoji;
        this.icon = icon;
    }
}
