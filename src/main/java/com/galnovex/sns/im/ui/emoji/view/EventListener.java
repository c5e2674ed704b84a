/*
 * Callbacks an emoji panel raises for a chosen emoji key, a chosen emoticon or backspace.
 */
package com.galnovex.sns.im.ui.emoji.view;

import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;

/**
 * 表情控件所有事件接口
 */
public interface EventListener {
    void onEmojiSelected(String key);
    void onEmoticonSelected(EmoticonEntity emoticon);
    void onBackspace();
}
