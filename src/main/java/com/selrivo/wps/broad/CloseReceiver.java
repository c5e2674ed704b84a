package com.selrivo.wps.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrivo.wps.WpsManager2;
import com.galnovex.chaoke.base.esn.util.MLog;

/**
 * WPS 关闭文档后的广播（cn.wps.moffice.broadcast.AfterClosed）：把关闭的文件交给打开它的页面，
 * 没带路径时交出最后打开的文件
 */
public class CloseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("CloseFile");
        MLog.i("CloseReceiver", "closed " + path);
        WpsManager2.getInstance().dispatchFile(path);
    }
}
