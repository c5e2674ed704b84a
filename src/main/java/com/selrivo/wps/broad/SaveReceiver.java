package com.selrivo.wps.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrivo.wps.WpsManager2;
import com.galnovex.chaoke.base.esn.util.MLog;

/**
 * WPS 保存文档后的广播（cn.wps.moffice.broadcast.AfterSaved）：把保存的文件交给打开它的页面
 */
public class SaveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("SavePath");
        MLog.i("SaveReceiver", "saved " + path);
        WpsManager2.getInstance().dispatchFile(path);
    }
}
