package com.galnovex.sns.im.adapter.chat.redpacket;

import android.content.Context;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.adapter.chat.appbusiness.BusinessCardMessageRow;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 右侧荣誉分享（honourShareMessage）卡片
 */
public class HonourShareRightMessageRow extends BusinessCardMessageRow {

    public HonourShareRightMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener, true, R.string.imui_card_honour_share, MessageEnum.HONOUR_SHARE_RIGHT_ENUM.ordinal());
    }
}
