package com.galnovex.sns.im.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 亮屏时检查IM连接：熄屏期间连接可能已被系统断开，亮屏后若未连接则重连
 */
public class YYIMScreenOnBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            JUMPManager.getInstance().checkConnection();
        }
    }
}
