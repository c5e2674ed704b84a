package com.galnovex.sns.im.ui.emoji.interfaces;

import android.view.View;

/**
 * 表情面板中表情的点击、长按回调。actionType 1 为 emoji，2 为表情包表情。
 */
public interface EmoticonClickListener {

    void onEmoticonClick(Object emoticon, int actionType, boolean isDelBtn);

    /**
     * 长按弹出预览，返回值决定长按是否被消费
     */
    boolean onPopUpEmoticonLongClick(Object emoticon, int actionType, boolean isDelBtn, View clickView);

    /**
     * 长按后手指滑动到的表情
     */
    boolean onEmoticonLongClick(Object emoticon, int actionType, boolean isDelBtn, View clickView);

    /**
     * 手指抬起
     */
    void onEmoticonClickUp();
}
