package com.galnovex.sns.im.adapter.chat.redpacket;

import android.content.Context;

import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 右侧红包消息
 */
public class RedPacketRightMessageRow extends RedPacketMessageRow {

    public RedPacketRightMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener, true);
    }

    @Override
    public int getRowType() {
        return MessageEnum.RED_PACKET_RIGHT_ENUM.ordinal();
    }
}
