package com.galnovex.sns.im.adapter.chat.pubaccount;

import android.content.Context;

import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.adapter.chat.appnotify.AppNotifyMessageRow;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 运营平台（dataopsystem）推送的第三方应用消息：卡片同应用通知，点击按消息路由打开第三方应用；
 * 单独的行类型使其视图不与普通应用通知复用
 */
public class OpPubMessageRow extends AppNotifyMessageRow {

    public OpPubMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener);
    }

    @Override
    public int getRowType() {
        return MessageEnum.APP_OP_PUBACCOUNT_MESSAGE.ordinal();
    }
}
