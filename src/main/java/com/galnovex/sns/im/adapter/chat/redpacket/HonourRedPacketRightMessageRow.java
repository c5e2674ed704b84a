package com.galnovex.sns.im.adapter.chat.redpacket;

import android.content.Context;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.adapter.chat.appbusiness.BusinessCardMessageRow;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 右侧荣誉消息（honourMessage）卡片
 */
public class HonourRedPacketRightMessageRow extends BusinessCardMessageRow {

    public HonourRedPacketRightMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener, true, R.string.imui_card_honour, MessageEnum.HONOUR_REDPACKET_RIGHT_ENUM.ordinal());
    }
}
