package com.selrivo.dudu.linphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrivo.dudu.linphone.YunphoneManager;

/**
 * Receiver that refreshes the registrations when a keep-alive broadcast arrives
 */
public class KeepAliveHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //BroadcastReceiver默认在UI线程中运行，因此跑在这里的代码最好不是很耗性能也no i/o
        if (YunphoneManager.getCoreOrNull() != null) {
            // Reached only when a core exists, so a broadcast before startup or after shutdown is
            // ignored.
            YunphoneManager.getCore().refreshRegisters();
        }
    }
}
