package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.ChatGroupInfoActivity;
import com.galnovex.sns.im.activity.ChatInfoActivity;

/**
 * 聊天页面右上角的聊天信息按钮：群聊打开群信息，其它会话打开聊天信息
 */
public class ChatInfoFunc extends BaseTopImageBtnFunc {

    public ChatInfoFunc(Activity activity) {
        super(activity);
    }

    @Override
    public int getFuncIcon() {
        return R.drawable.im_topbar_chat_info;
    }

    @Override
    public int getFuncId() {
        return R.id.chat_info_func;
    }

    @Override
    public void onclick(View v) {
        ChatActivity chatActivity = (ChatActivity) getActivity();
        Intent intent;
        if (chatActivity.isMultiChat()) {
            intent = new Intent(chatActivity, ChatGroupInfoActivity.class);
            intent.putExtra(ChatGroupInfoActivity.EXTRA_CHAT_GROUP_ID, chatActivity.getChatGroupId());
        } else {
            intent = new Intent(chatActivity, ChatInfoActivity.class);
            intent.putExtra(ChatInfoActivity.EXTRA_CHAT_GROUP_ID, chatActivity.getChatGroupId());
            intent.putExtra(ChatInfoActivity.EXTRA_CHAT_GROUP_TYPE, chatActivity.getChatType());
        }
        chatActivity.startActivity(intent);
    }
}
