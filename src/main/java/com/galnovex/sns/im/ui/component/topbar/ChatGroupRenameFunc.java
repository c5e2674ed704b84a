package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatGroupRenameActivity;

/**
 * 群改名页面的保存按钮：名称非空且与原名不同时才可点击
 */
public class ChatGroupRenameFunc extends BaseTopTextViewFunc {

    public ChatGroupRenameFunc(Activity activity) {
        super(activity);
    }

    @Override
    protected int getFuncTextRes() {
        return R.string.im_save;
    }

    @Override
    public int getFuncId() {
        return R.id.chat_group_rename_func;
    }

    @Override
    public void onclick(View v) {
        ChatGroupRenameActivity activity = (ChatGroupRenameActivity) getActivity();
        if (isChanged(activity)) {
            activity.reName(activity.getNewChatGroupName());
        }
    }

    @Override
    public void reView() {
        textView.setEnabled(isChanged((ChatGroupRenameActivity) getActivity()));
    }

    private boolean isChanged(ChatGroupRenameActivity activity) {
        String newName = activity.getNewChatGroupName();
        return !TextUtils.isEmpty(newName) && !newName.equals(activity.getOldChatGroupName());
    }
}
