package com.selrivo.wps.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.util.MLog;

/**
 * 在 WPS 中按下返回键的广播（com.kingsoft.writer.back.key.down）：回到本应用
 */
public class BackKeyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.i("BackKeyReceiver", "onReceive " + intent.getAction());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(launch);
        }
    }
}
