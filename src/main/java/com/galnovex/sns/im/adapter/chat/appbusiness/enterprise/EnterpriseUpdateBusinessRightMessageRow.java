package com.galnovex.sns.im.adapter.chat.appbusiness.enterprise;

import android.content.Context;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.adapter.chat.appbusiness.BusinessCardMessageRow;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 右侧企业升级（updateEnterpriseMessage）卡片
 */
public class EnterpriseUpdateBusinessRightMessageRow extends BusinessCardMessageRow {

    public EnterpriseUpdateBusinessRightMessageRow(Context context, ChatAdapterOpertionListener listener) {
        super(context, listener, true, R.string.imui_card_enterprise_update, MessageEnum.ENTERPRISE_UPDATE_RIGHT_MESSAGE_ENUM.ordinal());
    }
}
