package com.galnovex.sns.im.adapter.chat.redpacket;

import android.content.Context;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.adapter.chat.appbusiness.BusinessCardMessageRow;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 左侧荣誉公示（honourPublicMessage）卡片
 */
public class HonourPublicLeftMessageRow extends BusinessCardMessageRow {

    public HonourPublicLeftMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener, false, R.string.imui_card_honour_public, MessageEnum.HONOUR_PUBLIC_LEFT_ENUM.ordinal());
    }
}
