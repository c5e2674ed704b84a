package com.galnovex.uap.um.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.runtime.RTHelper;

/**
 * 页面注册的广播接收：收到广播时把 action 和 extras（值取文字）放进服务参数，回调页面
 */
public class UMBroadcastReceiver extends BroadcastReceiver {
    private final UMEventArgs args;

    public UMBroadcastReceiver(UMEventArgs args) {
        this.args = args;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        args.put("receivedAction", intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                args.put(key, value == null ? null : value.toString());
            }
        }
        RTHelper.execCallBack(args);
    }
}
