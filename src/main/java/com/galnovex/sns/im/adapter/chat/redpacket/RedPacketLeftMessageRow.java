package com.galnovex.sns.im.adapter.chat.redpacket;

import android.content.Context;

import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 左侧红包消息
 */
public class RedPacketLeftMessageRow extends RedPacketMessageRow {

    public RedPacketLeftMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener, false);
    }

    @Override
    public int getRowType() {
        return MessageEnum.RED_PACKET_LEFT_ENUM.ordinal();
    }
}
