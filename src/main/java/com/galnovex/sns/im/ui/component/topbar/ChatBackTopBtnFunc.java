package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;

/**
 * 聊天页面的返回按钮，按通用返回处理
 */
public class ChatBackTopBtnFunc extends CommonBackTopBtnFunc {

    public ChatBackTopBtnFunc(Activity activity) {
        super(activity);
    }
}
