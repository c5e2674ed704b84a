package com.galnovex.sns.im.adapter.chat.redpacket;

import android.content.Context;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.adapter.chat.appbusiness.BusinessCardMessageRow;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 左侧荣誉消息（honourMessage）卡片
 */
public class HonourRedPacketLeftMessageRow extends BusinessCardMessageRow {

    public HonourRedPacketLeftMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener, false, R.string.imui_card_honour, MessageEnum.HONOUR_REDPACKET_LEFT_ENUM.ordinal());
    }
}
