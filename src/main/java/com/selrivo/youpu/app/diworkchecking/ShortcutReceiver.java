package com.selrivo.youpu.app.diworkchecking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.util.ToastUtil;

/**
 * 桌面快捷方式固定成功的回调（ShortcutHelper 发起 requestPinShortcut 时注册）
 */
public class ShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtil.showShortToast(context, "已添加到桌面");
    }
}
