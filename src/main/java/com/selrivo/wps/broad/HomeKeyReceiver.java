package com.selrivo.wps.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.util.MLog;

/**
 * 在 WPS 中按下 Home 键的广播（com.kingsoft.writer.home.key.down）：用户离开文档，只记入日志，
 * 文档的保存/关闭仍由 SaveReceiver、CloseReceiver 处理
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.i("HomeKeyReceiver", "onReceive " + intent.getAction());
    }
}
