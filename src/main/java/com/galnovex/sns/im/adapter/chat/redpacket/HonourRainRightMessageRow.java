package com.galnovex.sns.im.adapter.chat.redpacket;

import android.content.Context;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.adapter.chat.appbusiness.BusinessCardMessageRow;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 右侧荣誉红包雨（honourRainMessage）卡片
 */
public class HonourRainRightMessageRow extends BusinessCardMessageRow {

    public HonourRainRightMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener, true, R.string.imui_card_honour_rain, MessageEnum.HONOUR_RAIN_RIGHT_ENUM.ordinal());
    }
}
