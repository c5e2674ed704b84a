/*
 * Posts a ShareEvent(-1, 0) on the default EventBus and then runs the inherited back handling, so
 * subscribers get the event before the back action runs.
 */
package com.galnovex.sns.im.ui.component.topbar;

import android.app.Activity;
import android.view.View;

import com.galnovex.chaoke.base.esn.events.ShareEvent;

import de.greenrobot.event.EventBus;

/**
 * 分享页面的返回按钮功能，返回前发送分享事件
 */
public class ShareBackFunc extends CommonBackTopBtnFunc {
    public ShareBackFunc(Activity host) {
        super(host);
    }

    @Override
    public void onclick(View v) {
        EventBus.getDefault().post(new ShareEvent(-1, 0));
        super.onclick(v);
    }
}
