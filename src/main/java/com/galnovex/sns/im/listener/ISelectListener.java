package com.galnovex.sns.im.listener;

import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;

/**
 * 图片墙的多选：是否处于多选状态、某图是否已选、选中或取消.
 */
public interface ISelectListener {

    boolean isSelectMode();

    boolean isSelected(YYChatGroupMedias.Media media);

    /**
     * @return 是否接受这次选择（如超过可选数量时为 false）
     */
    boolean onSelect(YYChatGroupMedias.Media media, boolean select);
}
